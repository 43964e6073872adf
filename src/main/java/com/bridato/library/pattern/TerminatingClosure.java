/*
 * Holds a one-way stop flag for closures: a visit calls terminate() and the loop that drives the
 * closure polls isTerminated() to stop early. Nothing resets the flag, so each traversal needs a
 * fresh instance.
 */
package com.bridato.library.pattern;

// @formatter:off
/**
 * A terminating closure.
 * <p/>
 * Notes:-
 * <p/>
 * Extend this class to create a new closure class that has an enquiry method
 * "isTerminated" and a set method "terminate". The closures management
 * method(s) "forEachXxx" will terminate depending on the enquired state.
 * <p/>
 */
public abstract class TerminatingClosure
implements Closure {

	/** Is terminated. */
	private boolean isTerminated;

	/**
	 * Constructor.
	 */
	public TerminatingClosure() {
		isTerminated = false;
	}

	/**
	 * Is terminated. Non synchronized.
	 * 
	 * @return Soft termination requested.
	 */
	public boolean isTerminated() {
		return isTerminated;
	}

	/**
	 * Terminate. Non synchronized.
	 */
	public void terminate() {
		isTerminated = true;
	}
}
