package com.bridato.library.configuration;

import java.util.Properties;

/**
 * Interface for objects that take their settings from properties.
 */
public interface Configurable {

	/**
	 * Configure from the given properties.
	 * 
	 * @param properties
	 *            Properties.
	 */
	void configure(Properties properties);
}
