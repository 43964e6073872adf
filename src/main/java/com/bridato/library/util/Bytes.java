/*
 * Converts booleans, ints, longs and doubles to and from big-endian byte arrays, joins arrays, and
 * renders bytes as readable text. Every reader checks its range through assertByteArray first. The
 * long and double paths are built on the int layout, so all values share one byte order. Calling
 * toByteArray(x) and then the matching to-method at offset 0 gives back x.
 */
package com.bridato.library.util;

// @formatter:off
/**
 * Provides byte array utilities.
 * <p/>
 * Notes:-
 * <p/>
 * Standard byte ordering is big endian.
 * <p/>
 */
public class Bytes {

	/** Length of boolean in bytes. */
	public static final int BOOLEAN_LENGTH = 1;

	/** Length of double in bytes. */
	public static final int DOUBLE_LENGTH = 8;

	/** Length of integer in bytes. */
	public static final int INTEGER_LENGTH = 4;

	/** Length of long in bytes. */
	public static final int LONG_LENGTH = 8;

	/**
	 * Assert byte array.
	 * 
	 * @param array
	 *            Byte array.
	 * @param offset
	 *            Zero-based offset.
	 * @param length
	 *            Length.
	 * @throws IllegalArgumentException
	 *             If not valid.
	 */
	private static void assertByteArray(byte[] array, int offset, int length) {
		// Rejects a null array, a negative offset, a non-positive length, or a range running past
		// the end; e.g. reading a long at offset 1 of an 8-byte array needs 1 + 8 = 9 bytes and
		// fails.
		if ((array == null) || (offset < 0) || (length <= 0)
				|| (offset + length > array.length)) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Join byte arrays.
	 * 
	 * @param array
	 *            Byte array.
	 * @return Joined byte array.
	 */
	public static byte[] join(Object[] array) {
		// The first pass sums the lengths so the result is allocated once. Every element must be a
		// byte[] or the cast throws, and an empty input gives an empty array.
		int length = 0;
		for (int i = array.length; i-- > 0;) {
			length += ((byte[]) array[i]).length;
		}
		byte[] result = new byte[length];
		int offset = 0;
		byte[] data;
		// The second pass copies in input order, so {{1,2},{3}} becomes {1,2,3}.
		for (int i = 0; i < array.length; i++) {
			data = (byte[]) array[i];
			System.arraycopy(data, 0, result, offset, data.length);
			offset += data.length;
		}
		return result;
	}

	/**
	 * Print friendly.
	 * 
	 * @param array
	 *            Array.
	 * @return String.
	 */
	public static String printable(byte[] array) {
		// A null array gives an empty string.
		StringBuffer data = new StringBuffer();
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				// Letters pass through. Bytes 0 to 9 are written as their decimal number; line
				// feed, carriage return and space become a space; a few marks are kept; everything
				// else, digit characters included, becomes a dot. E.g. bytes {'A', 5, '7'} give
				// "A5.".
				char value = (char) (array[i] & 0xFF);
				if (Character.isLetter(value)) {
					data.append(value);
				} else {
					switch (value) {
					case '\0':
					case '\1':
					case '\2':
					case '\3':
					case '\4':
					case '\5':
					case '\6':
					case '\7':
					case '\10':
					case '\11':
						data.append(Integer.toString(value));
						break;
					case '\12':
					case '\15':
					case ' ':
						data.append(' ');
						break;
					case '!':
						data.append('!');
						break;
					case '/':
						data.append('/');
						break;
					case '?':
						data.append('?');
						break;
					case '@':
						data.append('@');
						break;
					case '\\':
						data.append('\\');
						break;
					default:
						data.append('.');
					}
				}
			}
		}
		return data.toString();
	}

	/**
	 * To boolean.
	 * 
	 * @param array
	 *            Byte array.
	 * @return Value.
	 * @throws IllegalArgumentException
	 *             If not valid.
	 */
	public static boolean toBoolean(byte[] array) {
		return toBoolean(array, 0);
	}

	/**
	 * To boolean.
	 * 
	 * @param array
	 *            Byte array.
	 * @param offset
	 *            Zero-based offset.
	 * @return Value.
	 * @throws IllegalArgumentException
	 *             If not valid.
	 */
	public static boolean toBoolean(byte[] array, int offset) {
		Bytes.assertByteArray(array, offset, Bytes.BOOLEAN_LENGTH);
		// Only a byte of exactly 1 reads as true; 0, 2 or any other value reads as false.
		return (array[offset] == 1);
	}

	/**
	 * To byte array.
	 * 
	 * @param value
	 *            Boolean.
	 * @return Byte array (length = 1).
	 */
	public static byte[] toByteArray(boolean value) {
		byte[] array = new byte[BOOLEAN_LENGTH];
		array[0] = (byte) (value ? 1 : 0);
		return array;
	}

	/**
	 * To byte array.
	 * 
	 * @param value
	 *            Double.
	 * @return Byte array (length = 8).
	 */
	public static byte[] toByteArray(double value) {
		return toByteArray(Double.doubleToLongBits(value));
	}

	/**
	 * To byte array.
	 * 
	 * @param value
	 *            Integer.
	 * @return Byte array (length = 4).
	 */
	public static byte[] toByteArray(int value) {
		byte[] array = new byte[INTEGER_LENGTH];
		// Unsigned shifts take the most significant byte first; e.g. 511 becomes {0, 0, 1, (byte)
		// 0xFF}.
		array[0] = (byte) ((value >>> 24) & 0xFF);
		array[1] = (byte) ((value >>> 16) & 0xFF);
		array[2] = (byte) ((value >>> 8) & 0xFF);
		array[3] = (byte) ((value >>> 0) & 0xFF);
		return array;
	}

	/**
	 * To byte array.
	 * 
	 * @param value
	 *            Long.
	 * @return Byte array (length = 8).
	 */
	public static byte[] toByteArray(long value) {
		byte[] array = new byte[LONG_LENGTH];
		// Same layout as the int form, extended to eight bytes with the highest byte first.
		array[0] = (byte) ((value >>> 56) & 0xFF);
		array[1] = (byte) ((value >>> 48) & 0xFF);
		array[2] = (byte) ((value >>> 40) & 0xFF);
		array[3] = (byte) ((value >>> 32) & 0xFF);
		array[4] = (byte) ((value >>> 24) & 0xFF);
		array[5] = (byte) ((value >>> 16) & 0xFF);
		array[6] = (byte) ((value >>> 8) & 0xFF);
		array[7] = (byte) ((value >>> 0) & 0xFF);
		return array;
	}

	/**
	 * To double.
	 * 
	 * @param array
	 *            Byte array.
	 * @return Value.
	 * @throws IllegalArgumentException
	 *             If not valid.
	 */
	public static double toDouble(byte[] array) {
		return toDouble(array, 0);
	}

	/**
	 * To double.
	 * 
	 * @param array
	 *            Byte array.
	 * @param offset
	 *            Zero-based offset.
	 * @return Value.
	 * @throws IllegalArgumentException
	 *             If not valid.
	 */
	public static double toDouble(byte[] array, int offset) {
		Bytes.assertByteArray(array, offset, Bytes.DOUBLE_LENGTH);
		// The bounds check here covers all eight bytes before toLong reads them.
		return Double.longBitsToDouble(toLong(array, offset));
	}

	/**
	 * To integer.
	 * 
	 * @param array
	 *            Byte array.
	 * @return Value.
	 * @throws IllegalArgumentException
	 *             If not valid.
	 */
	public static int toInteger(byte[] array) {
		return toInteger(array, 0);
	}

	/**
	 * To integer.
	 * 
	 * @param array
	 *            Byte array.
	 * @param offset
	 *            Zero-based offset.
	 * @return Value.
	 * @throws IllegalArgumentException
	 *             If not valid.
	 */
	public static int toInteger(byte[] array, int offset) {
		Bytes.assertByteArray(array, offset, Bytes.INTEGER_LENGTH);
		// Masking each byte with 0xFF stops sign extension; e.g. {0, 0, 1, (byte) 0xFF} gives 256
		// + 255 = 511, where an unmasked 0xFF would add -1.
		return ((array[offset] & 0xFF) << 24)
				+ ((array[offset + 1] & 0xFF) << 16)
				+ ((array[offset + 2] & 0xFF) << 8) + (array[offset + 3] & 0xFF);
	}

	/**
	 * To long.
	 * 
	 * @param array
	 *            Byte array.
	 * @return Value.
	 * @throws IllegalArgumentException
	 *             If not valid.
	 */
	public static long toLong(byte[] array) {
		return toLong(array, 0);
	}

	/**
	 * To long.
	 * 
	 * @param array
	 *            Byte array.
	 * @param offset
	 *            Offset.
	 * @return Value.
	 * @throws IllegalArgumentException
	 *             If not valid.
	 */
	public static long toLong(byte[] array, int offset) {
		Bytes.assertByteArray(array, offset, Bytes.LONG_LENGTH);
		int high = toInteger(array, offset);
		int low = toInteger(array, offset + 4);
		// The high int is shifted into the upper half, and the low int is masked so a negative
		// value is not sign-extended. E.g. bytes 00 00 00 01 FF FF FF FF give 4294967296 +
		// 4294967295 = 8589934591 rather than 4294967295.
		return (((long) high) << 32) + (low & 0xFFFFFFFFL);
	}
}
