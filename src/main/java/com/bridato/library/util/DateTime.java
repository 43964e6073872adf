/*
 * Base for a point in time held as epoch milliseconds, with a breakdown into calendar fields built
 * on demand. Subclasses supply the calendar: their elements(Elements) fills fields from
 * milliseconds, and their init(Elements) sets milliseconds from fields. Both do this by delegating
 * to the calendar-taking helpers here. When built from milliseconds, the breakdown is computed on
 * the first request; when built from elements, the caller's object becomes the cached breakdown.
 */
package com.bridato.library.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

// @formatter:off
/**
 * A date time.
 * <p/>
 * Notes:-
 * <p/>
 * All times/milliseconds are Unix Epoch millis (URL:(http://en.wikipedia.org/
 * wiki/Unix_time). That is, they represent a time in java standard time
 * milliseconds since UTC midnight 1st January 1970.
 * <p/>
 */
public abstract class DateTime {

	/** Milliseconds per day. */
	public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

	/** Milliseconds per hour. */
	public static final long MILLIS_PER_HOUR = 60 * 60 * 1000;

	/** Milliseconds per minute. */
	public static final long MILLIS_PER_MINUTE = 60 * 1000;

	/** Milliseconds per second. */
	public static final long MILLIS_PER_SECOND = 1000;

	/**
	 * Time elements (year, month, date, hours, minutes, seconds, milliseconds).
	 */
	public static class Elements {

		/** Date. */
		public int date;

		/** Hours. */
		public int hours;

		/** Milliseconds. */
		public int milliseconds;

		/** Minutes. */
		public int minutes;

		/** Month (1-12). */
		public int month;

		/** Seconds. */
		public int seconds;

		/** Year. */
		public int year;
	}

	/**
	 * Date millis.
	 * 
	 * @param calendar
	 *            Calendar.
	 * @return Milliseconds.
	 */
	protected static long dateMillis(GregorianCalendar calendar) {
		// Zeroes the time fields on the given calendar, changing it in place, so the result is
		// midnight of that day in the calendar's time zone.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/** Milliseconds. */
	private long milliseconds;

	/** Elements. */
	private Elements elements;

	/**
	 * Constructor.
	 */
	protected DateTime() {
		// Defaults to the current clock time.
		this(System.currentTimeMillis());
	}

	/**
	 * Constructor.
	 * 
	 * @param elements
	 *            Elements.
	 */
	protected DateTime(Elements elements) {
		// The caller's Elements object is kept as the cache, so later changes to it show through
		// elements() without changing the milliseconds.
		this.elements = elements;
		// This calls the subclass init before the subclass constructor body has run, so
		// implementations may rely only on state that is already set up, such as static fields.
		init(this.elements);
	}

	/**
	 * Constructor.
	 * 
	 * @param milliseconds
	 *            Milliseconds.
	 */
	protected DateTime(long milliseconds) {
		super();
		this.milliseconds = milliseconds;
	}

	/**
	 * Elements.
	 * 
	 * @return Elements.
	 */
	public synchronized Elements elements() {
		// Filled once on the first request and then returned by reference. The method is
		// synchronized so concurrent callers fill it only once.
		if (elements == null) {
			elements = new Elements();
			elements(elements);
		}
		return elements;
	}

	/**
	 * Elements. Abstract method to set elements.
	 * 
	 * @param elements
	 *            Elements.
	 */
	protected abstract void elements(Elements elements);

	/**
	 * Elements.
	 * 
	 * @param elements
	 *            Elements.
	 * @param calendar
	 *            Calendar.
	 */
	protected void elements(Elements elements, Calendar calendar) {
		calendar.setTimeInMillis(milliseconds);
		elements.year = calendar.get(Calendar.YEAR);
		// Calendar months count from 0, so January is stored here as 1; init subtracts the 1
		// again.
		elements.month = calendar.get(Calendar.MONTH) + 1;
		elements.date = calendar.get(Calendar.DATE);
		elements.hours = calendar.get(Calendar.HOUR_OF_DAY);
		elements.minutes = calendar.get(Calendar.MINUTE);
		elements.seconds = calendar.get(Calendar.SECOND);
		elements.milliseconds = calendar.get(Calendar.MILLISECOND);
	}

	/**
	 * Initialise time. Abstract method to set time from elements.
	 * 
	 * @param elements
	 *            Elements.
	 */
	protected abstract void init(Elements elements);

	/**
	 * Initialise time.
	 * 
	 * @param elements
	 *            Elements.
	 * @param calendar
	 *            Calendar.
	 */
	protected void init(Elements elements, Calendar calendar) {
		// Fields not set here, such as the time zone and era, keep whatever the calendar already
		// holds.
		calendar.set(Calendar.YEAR, elements.year);
		calendar.set(Calendar.MONTH, elements.month - 1);
		calendar.set(Calendar.DATE, elements.date);
		calendar.set(Calendar.HOUR_OF_DAY, elements.hours);
		calendar.set(Calendar.MINUTE, elements.minutes);
		calendar.set(Calendar.SECOND, elements.seconds);
		calendar.set(Calendar.MILLISECOND, elements.milliseconds);
		milliseconds = calendar.getTimeInMillis();
	}

	/**
	 * To long.
	 * 
	 * @return Milliseconds.
	 */
	public long toLong() {
		return milliseconds;
	}
}
