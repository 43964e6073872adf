package com.bridato.library.util;

import com.bridato.library.pattern.Closure;

/**
 * Closure for information set forEachState.
 */
public interface InformationSetClosure
extends Closure {

	/**
	 * Visit state.
	 * 
	 * @param state
	 *            State.
	 */
	public void visit(InformationSet.State state);
}
