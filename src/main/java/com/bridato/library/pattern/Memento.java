package com.bridato.library.pattern;

/**
 * Interface for objects that implement the memento pattern.
 */
public interface Memento {

	/**
	 * Get the state from the originator.
	 * 
	 * @param originator
	 *            Originator.
	 */
	void getState(MementoOriginator originator);

	/**
	 * Check if this memento is persistent.
	 * 
	 * @return True if this memento is persistent.
	 */
	boolean isPersistent();

	/**
	 * Restore the state to this memento. Throws an exception if not persistent.
	 * 
	 * @param data
	 *            State data.
	 * @throws UnsupportedOperationException
	 *             If this memento is not persistent.
	 */
	void restore(byte[] data) throws UnsupportedOperationException;

	/**
	 * Set the state stored in this memento.
	 * 
	 * @return Memento.
	 */
	Memento setState();

	/**
	 * Save the state stored in this memento. Throws an exception if not persistent.
	 * 
	 * @return State data.
	 * @throws UnsupportedOperationException
	 *             If this memento is not persistent.
	 */
	byte[] save() throws UnsupportedOperationException;
}
