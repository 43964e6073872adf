/*
 * Shared string constants, plus helpers that cut a qualified name down to its last dotted segment
 * and pass null through unchanged.
 */
package com.bridato.library.util;

/**
 * Provides string utilities.
 */
public class Strings {

	/** Empty string. */
	public static final String EMPTY_STRING = "";

	/** Assign (with spaces). */
	public static final String ASSIGN = " = ";

	/** Colon. */
	public static final String COLON = ":";

	/** Dot. */
	public static final String DOT = ".";

	/** Equals. */
	public static final String EQUALS = "=";

	/** Exclamation. */
	public static final String EXCLAMATION = "!";

	/** False. */
	public static final String FALSE = Boolean.toString(false);

	/** Greater than. */
	public static final String GREATER_THAN = ">";

	/** Hyphen. */
	public static final String HYPHEN = "-";

	/** Less than. */
	public static final String LESS_THAN = "<";

	/** Question mark. */
	public static final String QUESTION = "?";

	/** Slash. */
	public static final String SLASH = "/";

	/** Space. */
	public static final String SPACE = " ";

	/** True. */
	public static final String TRUE = Boolean.toString(true);

	/**
	 * Dot name. Returns the last part of a dotted name. For example, for
	 * java.lang.String returns String.
	 * 
	 * @param name
	 *            Name.
	 * @return 'dot' name. Null if argument is null.
	 */
	public static String dotName(String name) {
		if (name == null) {
			return null;
		}
		// Uses the last dot only; e.g. "a.b.C" gives "C", a name without dots comes back whole,
		// and a trailing dot gives an empty string.
		int index = name.lastIndexOf('.');
		if (index != -1) {
			return name.substring(index + 1);
		}
		return name;
	}

	/**
	 * Name.
	 * 
	 * @param clazz
	 *            Class.
	 * @return 'dot' name. Null if class is null.
	 */
	public static String name(Class clazz) {
		// A nested class name keeps its dollar sign; e.g. java.util.Map$Entry gives "Map$Entry".
		return (clazz == null) ? null : dotName(clazz.getName());
	}
}
