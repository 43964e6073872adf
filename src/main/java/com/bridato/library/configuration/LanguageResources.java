package com.bridato.library.configuration;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Language resources: the texts of a package, read from its resource bundle.
 */
public class LanguageResources {

	/**
	 * For name.
	 * 
	 * @param baseName
	 *            Bundle base name, e.g. com.bridato.library.util.language.
	 * @return Language resources.
	 */
	public static LanguageResources forName(String baseName) {
		return new LanguageResources(ResourceBundle.getBundle(baseName));
	}

	/** Bundle. */
	private ResourceBundle bundle;

	/**
	 * Constructor.
	 * 
	 * @param bundle
	 *            Bundle.
	 */
	private LanguageResources(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * Translate.
	 * 
	 * @param key
	 *            Key.
	 * @return Text.
	 */
	public String translate(String key) {
		return bundle.getString(key);
	}

	/**
	 * Translate, putting the arguments in place of {0}, {1}...
	 * 
	 * @param key
	 *            Key.
	 * @param arguments
	 *            Arguments.
	 * @return Text.
	 */
	public String translate(String key, String[] arguments) {
		return MessageFormat.format(translate(key), (Object[]) arguments);
	}
}
