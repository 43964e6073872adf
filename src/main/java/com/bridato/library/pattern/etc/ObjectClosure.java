package com.bridato.library.pattern.etc;

import com.bridato.library.pattern.Closure;

/**
 * Interface for all default java object closure classes.
 */
public interface ObjectClosure extends Closure {

    /**
     * Method invoked on the closure.
     *
     * @param object Object.
     */
    void visit(Object object);
}
