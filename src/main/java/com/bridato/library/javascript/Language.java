/*
 * Returns the translated message resources for this JavaScript package, looked up by resource name
 * on each call.
 */
package com.bridato.library.javascript;

import com.bridato.library.configuration.LanguageResources;
import com.bridato.library.pattern.Singleton;

public class Language
	implements
	 Singleton
{
	public static LanguageResources getInstance()
	{
		return LanguageResources.forName("com.bridato.library.javascript.language");
	}
}
