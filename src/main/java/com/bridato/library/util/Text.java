/*
 * Formats dates, times and numbers as text. Dates come out as year-month-date and times as
 * hours:minutes:seconds.milliseconds. The source is either a java.util.Date, read through a shared
 * static calendar, or a DateTime, read through its cached elements. Number patterns are read from
 * the language resources when the class loads, so an invalid pattern makes class initialization
 * fail. The Date overloads are synchronized because they share the calendar, and the number
 * formats because a DecimalFormat must not be used by two threads at once.
 */
package com.bridato.library.util;

import com.bridato.library.configuration.LanguageResources;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Provides text utilities.
 * <p/>
 */
public class Text {

	/** Calendar with default time zone. */
	private static Calendar CALENDAR = Calendar.getInstance();

	/** Two digit format. */
	private static DecimalFormat DIGITS2 = new DecimalFormat("00");

	/** Three digit format. */
	private static DecimalFormat DIGITS3 = new DecimalFormat("000");

	/** Double format. */
	private static DecimalFormat DOUBLE;

	/** Second double format. */
	private static DecimalFormat DOUBLE2;

	/** Integer format. */
	private static DecimalFormat INTEGER;

	/** Percentage format. */
	private static DecimalFormat PERCENTAGE;

	/** Number formats from the language resources. */
	static {
		// Patterns are looked up once, under the keys text.double, text.double2, text.integer and
		// text.percentage; later changes to the resources do not affect these formats.
		LanguageResources language = Language.getInstance();
		DOUBLE = new DecimalFormat(language.translate("text.double"));
		DOUBLE2 = new DecimalFormat(language.translate("text.double2"));
		INTEGER = new DecimalFormat(language.translate("text.integer"));
		PERCENTAGE = new DecimalFormat(language.translate("text.percentage"));
	}

	/**
	 * Date.
	 * 
	 * @param date
	 *            Date.
	 * @return Date text.
	 */
	public static synchronized String date(Date date) {
		// A null date gives an empty string instead of throwing.
		if (date == null) {
			return "";
		}
		CALENDAR.setTime(date);
		// Calendar counts months from 0, hence the + 1 to match DateTime's 1 to 12.
		return date(CALENDAR.get(Calendar.YEAR),
				CALENDAR.get(Calendar.MONTH) + 1, CALENDAR.get(Calendar.DATE));
	}

	/**
	 * Date.
	 * 
	 * @param date
	 *            Date.
	 * @return Date text.
	 */
	public static String date(DateTime date) {
		if (date == null) {
			return "";
		}
		DateTime.Elements elements = date.elements();
		return date(elements.year, elements.month, elements.date);
	}

	/**
	 * Date.
	 * 
	 * @param year
	 *            Year.
	 * @param month
	 *            Month.
	 * @param date
	 *            Date.
	 * @return Date text.
	 */
	private static String date(int year, int month, int date) {
		StringBuffer buffer = new StringBuffer();
		// The year is not padded while the month and day are; e.g. 5, 3, 7 gives "5-03-07".
		buffer.append(year);
		buffer.append(Strings.HYPHEN);
		buffer.append(digits2(month));
		buffer.append(Strings.HYPHEN);
		buffer.append(digits2(date));
		return buffer.toString();
	}

	/**
	 * Date time.
	 * 
	 * @param date
	 *            Date.
	 * @return Date time text.
	 */
	public static synchronized String datetime(Date date) {
		StringBuffer buffer = new StringBuffer();
		// Both halves read the shared calendar, and the method lock, which date and time re-enter,
		// keeps another thread from moving it in between. A null date gives a single space.
		buffer.append(date(date));
		buffer.append(Strings.SPACE);
		buffer.append(time(date));
		return buffer.toString();
	}

	/**
	 * Date time.
	 * 
	 * @param date
	 *            DateTime.
	 * @return Date time text.
	 */
	public static String datetime(DateTime date) {
		StringBuffer buffer = new StringBuffer();
		// A null DateTime gives a single space, since both halves return empty strings.
		buffer.append(date(date));
		buffer.append(Strings.SPACE);
		buffer.append(time(date));
		return buffer.toString();
	}

	/**
	 * Format integer into 2 digits.
	 * 
	 * @param value
	 *            Value.
	 * @return Text.
	 */
	public static synchronized String digits2(int value) {
		// Pads to at least two digits without truncating: 5 gives "05" and 123 stays "123".
		return DIGITS2.format(value);
	}

	/**
	 * Format integer into 3 digits.
	 * 
	 * @param value
	 *            Value.
	 * @return Text.
	 */
	public static synchronized String digits3(int value) {
		// Three digits, as used for milliseconds: 42 gives "042".
		return DIGITS3.format(value);
	}

	/**
	 * Format to standard format.
	 * 
	 * @param value
	 *            Value.
	 * @return Text.
	 */
	public static synchronized String number(double value) {
		return DOUBLE.format(value);
	}

	/**
	 * Format to standard format.
	 * 
	 * @param value
	 *            Value.
	 * @return Text.
	 */
	public static synchronized String number(int value) {
		return INTEGER.format(value);
	}

	/**
	 * Format to second double format.
	 * 
	 * @param value
	 *            Value.
	 * @return Text.
	 */
	public static synchronized String number2(double value) {
		return DOUBLE2.format(value);
	}

	/**
	 * Format to percentage format.
	 * 
	 * @param value
	 *            Value.
	 * @return Text.
	 */
	public static synchronized String percent(double value) {
		// If the configured pattern contains a percent sign, DecimalFormat multiplies by 100, so
		// 0.25 prints as 25.
		return PERCENTAGE.format(value);
	}

	/**
	 * Time.
	 * 
	 * @param date
	 *            Date.
	 * @return Time text.
	 */
	public static synchronized String time(Date date) {
		if (date == null) {
			return "";
		}
		CALENDAR.setTime(date);
		return time(CALENDAR.get(Calendar.HOUR_OF_DAY),
				CALENDAR.get(Calendar.MINUTE), CALENDAR.get(Calendar.SECOND),
				CALENDAR.get(Calendar.MILLISECOND));
	}

	/**
	 * Time.
	 * 
	 * @param date
	 *            DateTime.
	 * @return Time text.
	 */
	public static String time(DateTime date) {
		if (date == null) {
			return "";
		}
		DateTime.Elements elements = date.elements();
		return time(elements.hours, elements.minutes, elements.seconds,
				elements.milliseconds);
	}

	/**
	 * Time.
	 * 
	 * @param hours
	 *            Hours.
	 * @param minutes
	 *            Minutes.
	 * @param seconds
	 *            Seconds.
	 * @param milliseconds
	 *            Milliseconds.
	 * @return Time text.
	 */
	private static String time(int hours, int minutes, int seconds,
			int milliseconds) {
		StringBuffer buffer = new StringBuffer();
		// E.g. 9, 5, 3, 42 gives "09:05:03.042".
		buffer.append(digits2(hours));
		buffer.append(Strings.COLON);
		buffer.append(digits2(minutes));
		buffer.append(Strings.COLON);
		buffer.append(digits2(seconds));
		buffer.append(Strings.DOT);
		buffer.append(digits3(milliseconds));
		return buffer.toString();
	}
}
