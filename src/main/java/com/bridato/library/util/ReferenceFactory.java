/*
 * Produces reference strings from one shared factory, created on first use. The constructor fixes
 * the host prefix in a reused buffer. make trims the buffer back to a remembered length and
 * appends only what changed: a new time with sequence 0 on a new millisecond, or the next sequence
 * within the same millisecond.
 */
package com.bridato.library.util;

import com.bridato.library.logging.Logging;
import com.bridato.library.pattern.Singleton;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Reference factory.
 * <p/>
 * Notes:-
 * <p/>
 * Generates unique references. The reference is in the format
 * <host-address>-<time>-<sequence> where host-address is the local host's
 * internet protocol address text, time is the current time in milliseconds in
 * hexadecimal, and sequence is the hexadecimal create order of the reference
 * within this millisecond, starting from zero.
 * <p/>
 */
public class ReferenceFactory
		implements Singleton {

	/** Singleton. */
	private static ReferenceFactory SINGLETON;

	/**
	 * Get instance.
	 * 
	 * @return Instance.
	 */
	public static synchronized ReferenceFactory getInstance() {
		// Created on the first call; the method lock keeps two threads from each building one.
		if (SINGLETON == null) {
			SINGLETON = new ReferenceFactory();
		}
		return SINGLETON;
	}

	/** String buffer. */
	private StringBuffer buffer;

	/** Length of buffer to add after an address. */
	private int lengthAddress;

	/** Length of buffer to add after a time. */
	private int lengthTime;

	/** Milliseconds. */
	private long millis;

	/** Sequence. */
	private int sequence;

	/**
	 * Constructor.
	 */
	private ReferenceFactory() {
		super();
		buffer = new StringBuffer();
		try {
			buffer.append(InetAddress.getLocalHost().getHostAddress());
		} catch (UnknownHostException exception) {
			// If the host cannot be resolved, the prefix is just the hyphen, so references start
			// with "-".
			Logging.getInstance().getLogger().severe(exception.toString());
		}
		buffer.append("-");
		lengthAddress = buffer.length();
	}

	/**
	 * Make.
	 * 
	 * @return Reference. Synchronized.
	 */
	public synchronized String make() {
		long now = System.currentTimeMillis();
		// E.g. at time 255 the first call appends "ff-0". Later calls in the same millisecond trim
		// back to after "ff-" and append the next hex sequence, so the seventeenth call gives
		// "ff-10".
		if (now != millis) {
			buffer.setLength(lengthAddress);
			buffer.append(Long.toString(now, 16));
			buffer.append("-");
			lengthTime = buffer.length();
			millis = now;
			sequence = 0;
			buffer.append('0');
		} else {
			buffer.setLength(lengthTime);
			buffer.append(Integer.toString(++sequence, 16));
		}
		// The buffer is reused, so toString takes a snapshot before the next call rewrites it.
		return buffer.toString();
	}
}
