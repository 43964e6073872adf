/*
 * Lazily created singleton wrapping one anonymous java.util.logging Logger that writes to a
 * Console handler and optionally to a daily Log file, both sharing one ConsoleFormatter. The
 * logger starts at CONFIG and ignores parent handlers; configure can add the file handler and
 * change both the logger level and the level used for implied tracing. entering and exiting find
 * their caller from a fresh stack trace and log at the implied trace level, but only while the
 * logger level is below CONFIG. exception logs the exception and then one severe line per stack
 * frame.
 */
package com.bridato.library.logging;

import com.bridato.library.configuration.Configurable;
import com.bridato.library.configuration.LanguageResources;
import com.bridato.library.pattern.Singleton;
import com.bridato.library.util.Strings;

import java.io.File;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Manager of application level message logging.<p>
 */
public class Logging implements Singleton, Configurable
{
  /** <code>Level.CONFIG</code> = 700 */
  public static final int CONFIG = 700;
  /**
   * Passed as the only argument to the "enter" and "exit" texts when the caller gives no text.
   */
  private static final String[] EMPTY = { "" };
  /** <code>Level.FINE</code> = 500 */
  public static final int FINE = 500;
  /** <code>Level.FINER</code> = 400 */
  public static final int FINER = 400;
  /** <code>Level.FINEST</code> = 300 */
  public static final int FINEST = 300;
  /**
   * Property naming the implied trace level, parsed like logging.level; only FINE, FINER or FINEST
   * take effect.
   */
  public static final String IMPLIED_PROPERTY = "logging.implied";
  /** <code>Level.INFO</code> = 800 */
  public static final int INFO = 800;
  public static final String LEVEL_PROPERTY = "logging.level";
  public static final String PATH_PROPERTY = "logging.path";
  /** <code>Level.SEVERE</code> = 1000 */
  public static final int SEVERE = 1000;
  /**
   * Created on the first getInstance call and kept afterwards.
   */
  private static Logging SINGLETON;
  /** <code>Level.WARNING</code> = 900 */
  public static final int WARNING = 900;
  
  private ConsoleFormatter formatter;
  /**
   * Level at which entering and exiting log; FINEST until configured.
   */
  private Level impliedTraceLevel;
  private Logger logger;
  
  /**
   * Synchronized so that concurrent first calls cannot create two instances.
   */
  public static synchronized Logging getInstance()
  {
    if (SINGLETON == null) SINGLETON = new Logging();
    return SINGLETON;
  }
  
  /**
   * Returns null instead of throwing for null, empty or unknown text; input is upper-cased first,
   * so "fine" parses as FINE, and Level.parse also accepts numeric text such as "500".
   */
  public static Level parse(String level)
  {
    if (level == null || level.length() == 0) return null;
    try
    {
      return Level.parse(level.toUpperCase());
    }
    catch (IllegalArgumentException e)
    {
      return null;
    }
  }
  
  private Logging()
  {
    super();
    this.logger = Logger.getAnonymousLogger();
    // Parent handlers are off so records are not printed again by the root logger's handlers.
    this.logger.setUseParentHandlers(false);
    // CONFIG (700) keeps tracing off until a finer level is configured, because isTracing requires
    // a level below 700.
    this.logger.setLevel(Level.CONFIG);
    this.impliedTraceLevel = Level.FINEST;
    Console console = new Console();
    // The console passes every level; filtering is left to the logger's own level.
    console.setLevel(Level.ALL);
    this.formatter = new ConsoleFormatter();
    console.setFormatter(this.formatter);
    this.logger.addHandler(console);
  }
  
  /**
   * Logs at CONFIG a header, then one line per class path entry prefixed with the "classpath.cont"
   * text.
   */
  public void classpath()
  {
    String[] classpath = System.getProperty("java.class.path").split(File.pathSeparator);
    LanguageResources language = Language.getInstance();
    this.logger.config(language.translate("classpath"));
    String cont = language.translate("classpath.cont");
    for (int i = 0; i < classpath.length; i++) this.logger.config(cont + classpath[i]);
  }
  
  /**
   * Each property is optional, and level values that do not parse are ignored. The file handler is
   * added before the confirming CONFIG message is logged, so that message also reaches the file
   * when the level allows it. Calling this twice with a path adds a second Log handler.
   */
  public void configure(Properties properties)
  {
    String value = properties.getProperty(Logging.PATH_PROPERTY);
    if (value != null)
    {
      Log log = new Log(value);
      log.setFormatter(this.formatter);
      this.logger.addHandler(log);
      this.logger.config(Language.getInstance().translate("path", new String[] { value }));
    }
    value = properties.getProperty(Logging.LEVEL_PROPERTY);
    if (value != null)
    {
      Level level = Logging.parse(value);
      if (level != null)
      {
        this.logger.setLevel(level);
        this.logger.config(Language.getInstance().translate("level", new String[] { level.getLocalizedName() }));
      }
    }
    value = properties.getProperty(Logging.IMPLIED_PROPERTY);
    if (value != null)
    {
      Level level = Logging.parse(value);
      if (level != null)
      {
        setImpliedTraceLevel(level.intValue());
        this.logger.config(Language.getInstance().translate("implied", new String[] { level.getLocalizedName() }));
      }
    }
  }
  
  public void entering()
  {
    if (!isTracing()) return;
    // stack[0] is this method and stack[1] its caller, whose class and method become the record's
    // source, e.g. a call from run logs with method name "run".
    StackTraceElement[] stack = (new Throwable()).getStackTrace();
    if (stack.length > 1)
    {
      StackTraceElement caller = stack[1];
      this.logger.logp
      (
        this.impliedTraceLevel,
        Strings.dotName(caller.getClassName()),
        caller.getMethodName(),
        Language.getInstance().translate("enter", EMPTY)
      );
    }
  }
  
  public void entering(String text)
  {
    if (!isTracing()) return;
    StackTraceElement[] stack = (new Throwable()).getStackTrace();
    if (stack.length > 1)
    {
      StackTraceElement caller = stack[1];
      this.logger.logp(this.impliedTraceLevel, Strings.dotName(caller.getClassName()), caller.getMethodName(), Language.getInstance().translate("enter", new String[] { text }));
    }
  }
  
  /**
   * Null is ignored; an exception with no stack frames gets a single severe line with its class
   * name and message.
   */
  public void exception(Exception e)
  {
    if (e == null) return;
    StackTraceElement[] stack = e.getStackTrace();
    if (stack.length == 0)
    {
      this.logger.severe(Strings.dotName(e.getClass().getName()) + " " + e.getMessage());
      return;
    }
    LogRecord record = new LogRecord(Level.SEVERE, Strings.dotName(e.getClass().getName()) + " " + e.getMessage());
    // Setting the source class from the top frame makes ConsoleFormatter show "in" that class
    // rather than the logger name.
    record.setSourceClassName(stack[0].getClassName());
    logger.log(record);
    LanguageResources language = Language.getInstance();
    String trace = language.translate("trace");
    String line = language.translate("trace.line");
    String text = null;
    int lineNumber = 0;
    for (int i = 0; i < stack.length; i++)
    {
      text = trace + stack[i].getClassName() + " " + stack[i].getMethodName() + "()";
      lineNumber = stack[i].getLineNumber();
      // Frames without a positive line number, e.g. native methods reporting -2, are logged
      // without the line suffix.
      if (lineNumber > 0)
        this.logger.severe(text + line + lineNumber);
      else
        this.logger.severe(text);
    }
  }
  
  /**
   * Mirrors entering with the "exit" text, using the same caller lookup and tracing check.
   */
  public void exiting()
  {
    if (!isTracing()) return;
    StackTraceElement[] stack = (new Throwable()).getStackTrace();
    if (stack.length > 1)
    {
      StackTraceElement caller = stack[1];
      this.logger.logp
      (
        this.impliedTraceLevel,
        Strings.dotName(caller.getClassName()),
        caller.getMethodName(),
        Language.getInstance().translate("exit", EMPTY)
      );
    }
  }
  
  public void exiting(String text)
  {
    if (!isTracing()) return;
    StackTraceElement[] stack = (new Throwable()).getStackTrace();
    if (stack.length > 1)
    {
      StackTraceElement caller = stack[1];
      this.logger.logp(this.impliedTraceLevel, Strings.dotName(caller.getClassName()), caller.getMethodName(), Language.getInstance().translate("exit", new String[] { text }));
    }
  }
  
  public Logger getLogger()
  {
    return this.logger;
  }
  
  public boolean isTracing()
  {
    // True only for levels finer than CONFIG, e.g. FINE at 500; an unset level counts as INFO
    // (800) and does not trace.
    if (level() < Logging.CONFIG) return true;
    return false;
  }
  
  public int level()
  {
    Level level = this.logger.getLevel();
    if (level == null) return Logging.INFO;
    return level.intValue();
  }
  
  /**
   * Only 500, 400 and 300 are matched; any other value, e.g. INFO's 800, leaves the implied trace
   * level unchanged.
   */
  public void setImpliedTraceLevel(int level)
  {
    switch (level)
    {
      case Logging.FINE: this.impliedTraceLevel = Level.FINE; break;
      case Logging.FINER: this.impliedTraceLevel = Level.FINER; break;
      case Logging.FINEST: this.impliedTraceLevel = Level.FINEST; break;
    }
  }
}
