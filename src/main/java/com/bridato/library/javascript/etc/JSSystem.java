/*
 * Rhino host object that scripts see as "System", giving them severe, info and warning logging,
 * console printing and a sleep. Each log record names the script set through setScript as its
 * source class and the Java method as its source method. Messages that are null, "null" or
 * "undefined" are dropped.
 */
package com.bridato.library.javascript.etc;

import com.bridato.library.javascript.JavaScript;
import com.bridato.library.logging.Logging;

import java.util.logging.Level;

import org.mozilla.javascript.ScriptableObject;

public class JSSystem
	extends
	 ScriptableObject
{
	public final static String JAVASCRIPT_NAME="System";
	private final static String JSFUNCTION_FAULT="jsFunction_fault";
	private final static String JSFUNCTION_INFO="jsFunction_info";
	private final static String JSFUNCTION_WARNING="jsFunction_warning";
	private String script;
	public String getClassName()
	{
		return JAVASCRIPT_NAME;
	}
	public void jsFunction_fault(String message)
	{
		if (JavaScript.getInstance().isUnspecified(message)) return;
		Logging.getInstance().getLogger().logp(Level.SEVERE,script,JSFUNCTION_FAULT,message);
	}
	public void jsFunction_info(String message)
	{
		if (JavaScript.getInstance().isUnspecified(message)) return;
		Logging.getInstance().getLogger().logp(Level.INFO,script,JSFUNCTION_INFO,message);
	}
	public void jsFunction_print(String message)
	{
		if (JavaScript.getInstance().isUnspecified(message))
		{
			// An unspecified message prints an empty line instead of being dropped.
			System.out.println();
		}
		else
		{
			System.out.println(message);
		}
	}
	public void jsFunction_wait(int milliseconds)
	{
		// Zero or negative waits return at once without sleeping.
		if (milliseconds<=0) return;
		try
		{
			Thread.sleep(milliseconds);
		}
		catch (InterruptedException exception)
		{
			// Restoring the interrupt flag lets the caller see the interruption after the wait
			// ends early.
			Thread.currentThread().interrupt();
		}
	}
	public void jsFunction_warning(String message)
	{
		if (JavaScript.getInstance().isUnspecified(message)) return;
		Logging.getInstance().getLogger().logp(Level.WARNING,script,JSFUNCTION_WARNING,message);
	}
	public void setScript(String script)
	{
		this.script=script;
	}
}
