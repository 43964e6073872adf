/*
 * Checks Bytes conversions between primitives and byte arrays, CSVReader field parsing, the UTC
 * and LocalTime classes with their Text renderings, and Text's number patterns, comparing
 * locale-dependent output with String.format.
 */
package com.bridato.library.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.sql.Time;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class TextAndBytesTest {

	@Test
	public void bytesConvertBothWays() {
		// Integers are written big-endian: 511 = 0x01FF gives 0, 0, 1, 0xFF.
		assertArrayEquals(new byte[] { 0, 0, 1, (byte) 0xFF }, Bytes.toByteArray(511));
		assertEquals(511, Bytes.toInteger(new byte[] { 0, 0, 1, (byte) 0xFF }));
		assertEquals(-7, Bytes.toInteger(Bytes.toByteArray(-7)));
		// These eight bytes are 0x00000001FFFFFFFF, which is 2^33 − 1.
		assertEquals(8589934591L, Bytes.toLong(new byte[] { 0, 0, 0, 1, -1, -1, -1, -1 }));
		assertEquals(Long.MIN_VALUE + 3, Bytes.toLong(Bytes.toByteArray(Long.MIN_VALUE + 3)));
		assertEquals(-2.5e-300, Bytes.toDouble(Bytes.toByteArray(-2.5e-300)), 0.0);
		assertTrue(Bytes.toBoolean(Bytes.toByteArray(true)));
		assertFalse(Bytes.toBoolean(new byte[] { 2 }));
		byte[] joined = Bytes.join(new Object[] { Bytes.toByteArray(true), Bytes.toByteArray(42), Bytes.toByteArray(1.5) });
		// One byte for the boolean, four for the int and eight for the double make 13, putting the
		// int at offset 1 and the double at 5.
		assertEquals(13, joined.length);
		assertEquals(42, Bytes.toInteger(joined, 1));
		assertEquals(1.5, Bytes.toDouble(joined, 5), 0.0);
		assertEquals("A5. ?", Bytes.printable(new byte[] { 'A', 5, '7', '\n', '?' }));
		assertEquals("\u00c3.", Bytes.printable(new byte[] { (byte) 0xC3, (byte) 0xA9 }));
	}

	@Test(expected = IllegalArgumentException.class)
	public void bytesRejectAShortArray() {
		// Eight bytes from offset 1 would run past the end of an eight-byte array.
		Bytes.toLong(new byte[8], 1);
	}

	@Test
	public void csvReaderReadsTypedAndQuotedFields() throws Exception {
		CSVReader reader = new CSVReader(new StringReader("a, \"b, c\" ,,12,9876543210,2.5\n\"open,x\nq,z"));
		assertEquals("a, \"b, c\" ,,12,9876543210,2.5", reader.readLine());
		assertEquals("a", reader.getString());
		// Fields split at every comma and are trimmed; a quote after a leading space does not
		// group, so "b, c" splits in two with its quotes kept.
		assertEquals("\"b", reader.getString());
		assertEquals("c\"", reader.getString());
		// An empty field reads as null; past the last field strings read null and numbers 0.
		assertNull(reader.getString());
		assertEquals(12, reader.getInteger());
		assertEquals(9876543210L, reader.getLong());
		assertEquals(2.5, reader.getDouble(), 0.0);
		assertNull(reader.getString());
		assertEquals(0, reader.getInteger());
		assertEquals(0.0, reader.getDouble(), 0.0);
		reader.readLine();
		// An unclosed quote runs to the end of the line.
		assertEquals("open,x", reader.getString());
		reader.readLine();
		// Fields that don't parse as numbers read 0.
		assertEquals(0L, reader.getLong());
		assertEquals(0.0, reader.getDouble(), 0.0);
		assertNull(reader.readLine());
	}

	@Test
	public void csvReaderQuotedFieldDropsTextAfterTheQuote() throws Exception {
		CSVReader reader = new CSVReader(new StringReader("\"b c\"x,d"));
		reader.readLine();
		// Text after a closing quote, up to the next comma, is dropped.
		assertEquals("b c", reader.getString());
		assertEquals("d", reader.getString());
	}

	@Test
	public void timesAndText() {
		DateTime.Elements elements = new DateTime.Elements();
		elements.year = 2024;
		elements.month = 2;
		elements.date = 29;
		elements.hours = 9;
		elements.minutes = 5;
		elements.seconds = 3;
		elements.milliseconds = 42;
		UTC utc = new UTC(elements);
		assertEquals(1709197503042L, utc.toLong());
		assertEquals("2024-02-29 09:05:03.042", Text.datetime(utc));
		UTC later = utc.add(DateTime.MILLIS_PER_DAY);
		// Adding a day here crosses the month end, so the text and the elements both show month 3.
		assertEquals("2024-03-01", Text.date(later));
		assertEquals(3, new UTC(later.toLong()).elements().month);
		assertEquals(DateTime.MILLIS_PER_DAY, later.difference(utc));
		assertTrue(later.isAfter(utc) && utc.isBefore(later) && utc.isOnOrBefore(utc) && utc.isOnOrAfter(utc));
		assertTrue(later.subtract(DateTime.MILLIS_PER_DAY).equals(utc));
		// today() is midnight: in UTC a whole number of days since the epoch, locally hour 0.
		assertEquals(0, UTC.today().toLong() % DateTime.MILLIS_PER_DAY);

		LocalTime local = new LocalTime(elements);
		// GregorianCalendar counts months from 0, so its 1 matches the month of 2 in Elements; the
		// milliseconds are added because that constructor takes none.
		assertEquals(new GregorianCalendar(2024, 1, 29, 9, 5, 3).getTimeInMillis() + 42, local.toLong());
		assertEquals("2024-02-29 09:05:03.042", Text.datetime(local));
		assertEquals("2024-02-29 09:05:03.042", Text.datetime(new Date(local.toLong())));
		assertTrue(local.add(1).equals(new LocalTime(local.toLong() + 1)));
		assertEquals(0, LocalTime.today().elements().hours);
		Time time = utc.toLocalTime(TimeZone.getTimeZone("GMT+05:00"));
		// The five-hour offset turns 09:05 into 14:05.
		assertEquals("14:05:03.042", Text.time(new Date(time.getTime())));
		assertEquals("", Text.date((DateTime) null));
	}

	@Test
	public void todayHoldsWhileAnotherThreadConverts() throws Exception {
		// Each of 100000 calls to today() must match the value taken before a second thread starts
		// turning instants 3600007 ms apart into elements.
		final long utc = UTC.today().toLong();
		final long local = LocalTime.today().toLong();
		Thread converter = new Thread() {
			public void run() {
				for (long i = 0; !isInterrupted(); i++) {
					new UTC(i * 3600007L).elements();
					new LocalTime(i * 3600007L).elements();
				}
			}
		};
		converter.start();
		try {
			for (int i = 0; i < 100000; i++) {
				assertEquals(utc, UTC.today().toLong());
				assertEquals(local, LocalTime.today().toLong());
			}
		} finally {
			converter.interrupt();
			converter.join();
		}
	}

	@Test
	public void numberPatterns() {
		assertEquals(Text.number(1234567.125), String.format("%,.3f", 1234567.125));
		assertEquals(String.format("%,.2f", 1234.5), Text.number2(1234.5));
		assertEquals(String.format("%,d", 1234567), Text.number(1234567));
		// percent takes a fraction: 0.25 renders as 25.00%.
		assertEquals(String.format("%.2f%%", 25.0), Text.percent(0.25));
		assertEquals("05", Text.digits2(5));
		// digits2 and digits3 pad with leading zeros to two and three digits.
		assertEquals("042", Text.digits3(42));
	}
}
