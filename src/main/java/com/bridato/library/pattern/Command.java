package com.bridato.library.pattern;

/**
 * Interface for objects that implement the command pattern.
 */
public interface Command {

	/**
	 * Execute this command.
	 */
	void execute();
}
