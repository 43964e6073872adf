/*
 * Hands out the dataset package's texts, building a new LanguageResources from its bundle on every
 * call rather than holding one.
 */
package com.bridato.library.dataset;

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
		return LanguageResources.forName("com.bridato.library.dataset.language");
	}
}
