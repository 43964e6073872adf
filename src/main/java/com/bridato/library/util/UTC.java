/*
 * Represents an instant as milliseconds, with date and time fields resolved through one GMT
 * calendar shared by all instances; every use of that calendar synchronizes on it. Arithmetic
 * returns new instances, and comparisons with null yield false.
 */
package com.bridato.library.util;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class UTC extends DateTime implements Serializable {

	/**
	 * Created in the static block before any method can run; GregorianCalendar is mutable, so it
	 * is only used inside a lock on itself.
	 */
	private static GregorianCalendar CALENDAR;
	
	public static UTC today() {
		synchronized (CALENDAR) {
			CALENDAR.setTimeInMillis(System.currentTimeMillis());
			return new UTC(DateTime.dateMillis(CALENDAR));
		}
	}
	
	private static final long serialVersionUID = -378839322221976467L;
	
	static {
		CALENDAR = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		CALENDAR.set(Calendar.ERA, GregorianCalendar.AD);
	}
	
	
	public UTC() {
		
		super();
	}
	
	
	public UTC(long ms) {
		
		super(ms);
	}
	
	
	public UTC(Elements parts) {
		
		super(parts);
	}
	
	
	public UTC add(long ms) {
		
		return new UTC(toLong() + ms);
	}
	
	
	/**
	 * Removes the default zone's offset and adds the given zone's, both taken at the stored
	 * instant; a default offset of +1h and a zone offset of +3h move the value forward 2h.
	 */
	private long adjustedMillis(TimeZone zone) {
		
		if (zone == null) {
			throw new IllegalArgumentException();
		}
		long millis = toLong();
		millis -= TimeZone.getDefault().getOffset(millis);
		millis += zone.getOffset(toLong());
		return millis;
	}
	
	
	public long difference(UTC time) {
		
		// A null argument yields 0, indistinguishable from equal instants.
		return time == null ? 0 : toLong() - time.toLong();
	}
	
	
	protected void elements(Elements parts) {
		
		synchronized (CALENDAR) {
			elements(parts, CALENDAR);
		}
	}
	
	
	public boolean equals(UTC time) {
		
		return time != null && time.toLong() == toLong();
	}
	
	
	protected void init(Elements parts) {
		
		synchronized (CALENDAR) {
			init(parts, CALENDAR);
		}
	}
	
	
	public boolean isAfter(UTC time) {
		
		return time == null ? false : toLong() > time.toLong();
	}
	
	
	public boolean isBefore(UTC time) {
		
		return time == null ? false : toLong() < time.toLong();
	}
	
	
	public boolean isOnOrAfter(UTC time) {
		
		return time == null ? false : toLong() >= time.toLong();
	}
	
	
	public boolean isOnOrBefore(UTC time) {
		
		return time == null ? false : toLong() <= time.toLong();
	}
	
	
	public UTC subtract(long ms) {
		
		return new UTC(toLong() - ms);
	}
	
	
	public Date toLocalDate(TimeZone zone) {
		
		long millis = adjustedMillis(zone);
		// Truncates to a whole multiple of MILLIS_PER_DAY so only the day remains.
		return new Date(millis - millis % MILLIS_PER_DAY);
	}
	
	public Time toLocalTime(TimeZone zone) {
		
		return new Time(adjustedMillis(zone));
	}
}
