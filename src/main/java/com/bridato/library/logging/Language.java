package com.bridato.library.logging;

import com.bridato.library.configuration.LanguageResources;
import com.bridato.library.pattern.Singleton;

/**
 * Facade for retrieval of the {@link LanguageResources language resources} held for package <code>com.bridato.library.logging</code>.<p>
 */
public class Language implements Singleton
{
  public static LanguageResources getInstance()
  {
    return LanguageResources.forName("com.bridato.library.logging.language");
  }
}
