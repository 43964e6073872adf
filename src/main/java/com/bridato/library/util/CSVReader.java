/*
 * Splits lines taken from a wrapped reader into comma-separated fields, which typed getters hand
 * out one at a time. readLine must be called first and again for each row, since it loads the line
 * and resets the shared cursor. Each getter then consumes the next field from that cursor.
 */
package com.bridato.library.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Comma Separated Values (CSV) reader.
 */
public class CSVReader {

    /** Field end comma. */
    private static final char COMMA = ',';

    /** Field start quote. */
    private static final char QUOTE = '"';

	/** Line. */
	private String line;

	/** Reader. */
	private BufferedReader reader;

	/** Index. */
	private int index;

	/**
	 * Constructor.
	 * 
	 * @param reader
	 *            Reader.
	 */
	public CSVReader(Reader reader) {
		this.reader = new BufferedReader(reader);
	}

	/**
	 * Get double.
	 * 
	 * @return Value.
	 */
	public double getDouble() {
		String value = getField();
		try {
			return (value == null) ? 0D : Double.parseDouble(value);
		} catch (NumberFormatException ignored) {
			// Unparsable text reads as 0.
			return 0D;
		}
	}

	/**
	 * Get field.
	 * 
	 * @return String object.
	 */
	private String getField() {
		// At the end of the line getString returns null, and getInteger, getLong and getDouble return 0.
		if (index == line.length()) {
			return null;
		}
		String field = null;
		char start = line.charAt(index);
		switch (start) {
		// A quoted field runs to the next quote, with no escape handling; any text between the
		// closing quote and the next comma is dropped. E.g. a,"b c",,d yields "a", "b c", null,
		// "d", then the end of the line.
		case QUOTE:
			int quote = line.indexOf(QUOTE, index + 1);
			if (quote < 0) {
				field = line.substring(index + 1);
				index = line.length();
				break;
			}
			field = line.substring(index + 1, quote);
			index = line.indexOf(COMMA, quote);
			if (index < 0) {
				index = line.length();
			} else {
				index++;
			}
			break;
		case COMMA:
			// An empty field yields null and just steps past its comma.
			index++;
			break;
		default:
			int comma = line.indexOf(COMMA, index + 1);
			if (comma < 0) {
				field = line.substring(index);
				index = line.length();
				break;
			}
			field = line.substring(index, comma);
			index = comma + 1;
		}
		return field;
	}

	/**
	 * Get integer.
	 * 
	 * @return Value.
	 */
	public int getInteger() {
		String value = getField();
		try {
			// Unparsable text or a missing field gives 0, because parseInt throws
			// NumberFormatException for both.
			return Integer.parseInt(value);
		} catch (NumberFormatException ignored) {
			return 0;
		}
	}

	/**
	 * Get long.
	 * 
	 * @return Value.
	 */
	public long getLong() {
		String value = getField();
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException ignored) {
			return 0L;
		}
	}

	/**
	 * Get string.
	 * 
	 * @return Value.
	 */
	public String getString() {
		String value = getField();
		return (value == null) ? null : value.trim();
	}

	/**
	 * Read line.
	 * 
	 * @return Line.
	 * @throws IOException
	 *             If thrown by reader.
	 */
	public String readLine()
			throws IOException {
		line = reader.readLine();
		index = 0;
		return line;
	}
}
