package com.bridato.library.configuration;

import java.util.Properties;

/**
 * Typed access to java properties. A missing or unparsable number reads as 0.
 */
public class JavaProperties {

	/** Properties. */
	private Properties properties;

	/**
	 * Constructor.
	 * 
	 * @param properties
	 *            Properties.
	 */
	public JavaProperties(Properties properties) {
		this.properties = properties;
	}

	/**
	 * Get integer.
	 * 
	 * @param key
	 *            Key.
	 * @return Value.
	 */
	public int getInteger(String key) {
		try {
			return Integer.parseInt(getString(key).trim());
		} catch (RuntimeException ignored) {
			return 0;
		}
	}

	/**
	 * Get long.
	 * 
	 * @param key
	 *            Key.
	 * @return Value.
	 */
	public long getLong(String key) {
		try {
			return Long.parseLong(getString(key).trim());
		} catch (RuntimeException ignored) {
			return 0L;
		}
	}

	/**
	 * Get string.
	 * 
	 * @param key
	 *            Key.
	 * @return Value, null if missing.
	 */
	public String getString(String key) {
		return properties.getProperty(key);
	}
}
