package com.bridato.library.dataset;

/**
 * Thrown when a data set cannot be read.
 */
public class DataSetException
extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 * 
	 * @param message
	 *            Message.
	 */
	public DataSetException(String message) {
		super(message);
	}
}
