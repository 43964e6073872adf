/*
 * Keeps one process-wide Rhino root scope holding the standard JavaScript objects, built on the
 * first getInstance call. It also tests whether a script string is null, "null" or "undefined".
 */
package com.bridato.library.javascript;

import com.bridato.library.pattern.Singleton;

import org.mozilla.javascript.Context;

public class JavaScript
	implements
	 Singleton
{
	public final static String DATE="Date";
	public final static String NULL="null";
	public final static String UNDEFINED="undefined";
	private static JavaScript SINGLETON;
	public static synchronized JavaScript getInstance()
	{
		if (SINGLETON == null)
		{
			SINGLETON=new JavaScript();
		}
		return SINGLETON;
	}
	private Scope root;
	private JavaScript()
	{
		// The context is entered only to build the standard objects. The root flag makes this
		// Scope refuse assignments and definitions.
		root=new Scope(Context.enter().initStandardObjects(null),true);
		Context.exit();
	}
	public Scope getRoot()
	{
		return root;
	}
	public boolean isUnspecified(String value)
	{
		if (value==null)
			return true;
		else if (value.equals(NULL))
			return true;
		else if (value.equals(UNDEFINED))
			return true;
		else
			return false;
	}
}
