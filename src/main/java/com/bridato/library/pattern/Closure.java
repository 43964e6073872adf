package com.bridato.library.pattern;

/**
 * Marker interface for all closure classes.
 */
public interface Closure {
}
