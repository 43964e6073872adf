/*
 * Returns the language resources registered under this package's name, looking them up through
 * LanguageResources on every call.
 */
package com.bridato.library.util;

import com.bridato.library.configuration.LanguageResources;
import com.bridato.library.pattern.Singleton;

/**
 * Language resources singleton.
 */
public class Language
implements Singleton {

	/**
	 * Get instance.
	 * 
	 * @return Instance.
	 */
	public static LanguageResources getInstance() {
		return LanguageResources.forName("com.bridato.library.util.language");
	}
}
