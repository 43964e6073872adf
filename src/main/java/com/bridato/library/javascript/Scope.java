/*
 * Wraps a Rhino Scriptable as a scope in which scripts are evaluated, functions called and objects
 * created. Each operation enters a Rhino Context on the current thread and exits it afterwards, so
 * callers need no context of their own. A root scope is read-only here: assign and define do
 * nothing and the make methods return null for it. Writable work goes through makeScope, which
 * builds a child whose prototype is this scope. Failures in call, in the reader form of evaluate
 * and in makeScope are logged and give null instead of throwing.
 */
package com.bridato.library.javascript;

import com.bridato.library.logging.Logging;
import com.bridato.library.util.UTC;

import java.io.IOException;
import java.io.Reader;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class Scope
{
	private boolean isRoot;
	private Scriptable scope;
	Scope(Scriptable scope,boolean isRoot)
	{
		this.scope=scope;
		this.isRoot=isRoot;
	}
	public void assign(String identifier,Object value)
	{
		// Assignments to the root are ignored, so the standard objects shared by all derived
		// scopes stay unchanged.
		if (isRoot) return;
		scope.put(identifier,scope,value);
	}
	public Object call(String function,Object[] arguments)
	{
		Object result=scope.get(function,scope);
		// A missing name or a value that is not a function is logged through the translated
		// "not.function" message and gives null rather than an exception.
		if ((result == null) || (!(result instanceof Function)))
		{
			Logging.getInstance().getLogger().severe(Language.getInstance().translate("not.function",new String[] {function}));
			return null;
		}
		Context context=Context.enter();
		Object response=null;
		try
		{
			// This scope serves as both the lookup scope and the this object of the call.
			response=((Function)result).call(context,scope,scope,arguments);
		}
		catch (JavaScriptException exception)
		{
			Logging.getInstance().getLogger().severe(exception.toString());
		}
		finally
		{
			Context.exit();
		}
		return response;
	}
	public void define(Class subclass) throws Exception
	{
		if (isRoot) return;
		ScriptableObject.defineClass(scope,subclass);
	}
	public Object evaluate(Reader reader) throws JavaScriptException
	{
		Object result=null;
		Context context=Context.enter();
		try
		{
			// An IOException while reading is logged as a warning and leaves the result null;
			// script errors still propagate as JavaScriptException.
			result=context.evaluateReader(scope,reader,"",0,null);
		}
		catch (IOException exception)
		{
			Logging.getInstance().getLogger().warning(exception.toString());
		}
		finally
		{
			Context.exit();
		}
		return result;
	}
	public Object evaluate(String source) throws JavaScriptException
	{
		Object result=null;
		Context context=Context.enter();
		try
		{
			result=context.evaluateString(scope,source,"",0,null);
		}
		finally
		{
			Context.exit();
		}
		return result;
	}
	public Scriptable getScriptable()
	{
		return scope;
	}
	public boolean isRoot()
	{
		return isRoot;
	}
	private Scriptable make(ScriptableFactory factory) throws Exception
	{
		if (isRoot) return null;
		Scriptable scriptable=null;
		Context context=Context.enter();
		Exception exception=null;
		try
		{
			scriptable=factory.make(context);
		}
		catch (Exception exceptionT)
		{
			exception=exceptionT;
		}
		finally
		{
			Context.exit();
			// The exception is held until Context.exit has run, so the context is left before
			// anything is rethrown.
			if (exception != null) throw exception; //rethrow any exception
		}
		return scriptable;
	}
	public Scriptable make(final String jsName) throws Exception
	{
		return make(new ScriptableFactory()
		{
			public Scriptable make(Context context) throws Exception
			{
				return context.newObject(scope,jsName);
			}
		});
	}
	public Scriptable makeArray(final Object[] objects) throws Exception
	{
		return make(new ScriptableFactory()
		{
			public Scriptable make(Context context) throws Exception
			{
				return context.newArray(scope,objects);
			}
		});
	}
	public Scriptable makeDate(final UTC date) throws Exception
	{
		return make(new ScriptableFactory()
		{
			public Scriptable make(Context context) throws Exception
			{
				// JavaScript numbers are doubles, so the UTC value is boxed as a Double for the
				// Date constructor.
				return context.newObject(scope,JavaScript.DATE,new Object[] {new Double(date.toLong())});
			}
		});
	}
	public Scriptable makeObject() throws Exception
	{
		return make(new ScriptableFactory()
		{
			public Scriptable make(Context context) throws Exception
			{
				return context.newObject(scope);
			}
		});
	}
	public Scope makeScope()
	{
		Scope scope=null;
		Context context=Context.enter();
		try
		{
			// With this scope as prototype and no parent, names missing in the child are looked up
			// in this scope, while assignments land in the child.
			Scriptable scopeScriptable=context.newObject(this.scope);
			scopeScriptable.setPrototype(this.scope);
			scopeScriptable.setParentScope(null);
			scope=new Scope(scopeScriptable,false);
		}
		catch (Exception exception)
		{
			// If creation fails, the warning is logged and null is returned.
			Logging.getInstance().getLogger().warning(exception.toString());
		}
		Context.exit();
		return scope;
	}
	private interface ScriptableFactory //creates a scriptable while a context is entered
	{
		public Scriptable make(Context context) throws Exception;
	}
}
