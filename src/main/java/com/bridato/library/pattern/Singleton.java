package com.bridato.library.pattern;

/**
 * Marker interface for singleton classes.
 */
public interface Singleton {
}
