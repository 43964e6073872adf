package com.bridato.library.pattern;

/**
 * Interface for objects that use the memento pattern.
 */
public interface MementoOriginator {

	/**
	 * Get the memento.
	 * 
	 * @return Memento.
	 */
	Memento memento();

	/**
	 * Restore the given memento state.
	 * 
	 * @param memento
	 *            Memento.
	 */
	void restore(Memento memento);
}
