/*
 * A date and time in the JVM's default time zone, with all conversions sharing one static
 * Gregorian calendar. today() and the instance conversions lock that calendar around their use of
 * it, so two of them do not interleave on its fields.
 */
package com.bridato.library.util;

import java.util.GregorianCalendar;

/**
 * Local time.
 * <p/>
 * Notes:-
 * <p/>
 * Time is local to this machine (JVM).
 * <p/>
 */
public class LocalTime
		extends DateTime {

	/** Calendar with default time zone and Gregorian calendar. */
	private static GregorianCalendar CALENDAR = new GregorianCalendar();

	static {
		// init sets the year but not the era, so the era held here decides how that year is read.
		CALENDAR.set(GregorianCalendar.ERA, GregorianCalendar.AD);
	}

	/**
	 * Get date today (local time).
	 * 
	 * @return DateTime.
	 */
	public static LocalTime today() {
		// Gives midnight at the start of the current local day.
		synchronized (CALENDAR) {
			CALENDAR.setTimeInMillis(System.currentTimeMillis());
			return new LocalTime(dateMillis(CALENDAR));
		}
	}

	/**
	 * Constructor.
	 */
	public LocalTime() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param elements
	 *            Elements.
	 */
	public LocalTime(Elements elements) {
		super(elements);
	}

	/**
	 * Constructor.
	 * 
	 * @param value
	 *            Milliseconds.
	 */
	public LocalTime(long value) {
		super(value);
	}

	/**
	 * Add milliseconds.
	 * 
	 * @param milliseconds
	 *            Milliseconds.
	 * @return New DateTime object.
	 */
	public LocalTime add(long milliseconds) {
		// Returns a new object and leaves this one unchanged. The arithmetic is plain
		// milliseconds, so adding MILLIS_PER_DAY across a daylight-saving change may land an hour
		// away from local midnight.
		return new LocalTime(toLong() + milliseconds);
	}

	/**
	 * Set elements.
	 * 
	 * @param elements
	 *            Elements.
	 */
	protected void elements(Elements elements) {
		synchronized (CALENDAR) {
			elements(elements, CALENDAR);
		}
	}

	/**
	 * Extension to equals method.
	 * 
	 * @param dateTime
	 *            DateTime.
	 * 
	 * @return True if same time.
	 */
	public boolean equals(LocalTime dateTime) {
		// This overloads equals(Object) rather than overriding it, so calls typed as Object still
		// use identity. Two times are equal when they hold the same millisecond.
		if ((dateTime == null) || (dateTime.toLong() != toLong())) {
			return false;
		}
		return true;
	}

	/**
	 * Initialise time from elements.
	 * 
	 * @param elements
	 *            Elements.
	 */
	protected void init(Elements elements) {
		synchronized (CALENDAR) {
			init(elements, CALENDAR);
		}
	}
}
