package com.bridato.library.pattern.etc;

import com.bridato.library.pattern.Closure;

/**
 * Interface for all default java string closure classes.
 */
public interface StringClosure extends Closure {

    /**
     * Method invoked on the closure.
     *
     * @param string String.
     */
    void visit(String string);
}
