package com.bridato.library.pattern;

/**
 * Marker interface for all visitor classes.
 */
public interface Visitor {
}
