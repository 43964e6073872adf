/*
 * Formats a log record as one line: time, thread name, the dotted source class or else the logger
 * name, the localized level, the method name for levels finer than CONFIG, then the message and,
 * when a throwable is attached, the method name and the throwable's text.
 */
package com.bridato.library.logging;

import com.bridato.library.util.Strings;
import com.bridato.library.util.Text;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class ConsoleFormatter extends Formatter
{
  private static final String BRACES = "()";
  /**
   * One Date is reused for every record, which is why format is synchronized: it mutates this
   * shared instance.
   */
  private Date date;
  
  public ConsoleFormatter()
  {
    this.date = new Date();
  }
  
  public synchronized String format(LogRecord record)
  {
    StringBuffer buffer = new StringBuffer();
    
    this.date.setTime(record.getMillis());
    buffer.append(Text.time(this.date));
    buffer.append(" ");
    buffer.append(Thread.currentThread().getName());
    if (record.getSourceClassName() != null)
    {
      buffer.append(" in ");
      buffer.append(Strings.dotName(record.getSourceClassName()));
      buffer.append(" ");
    }
    else
      if (record.getLoggerName() != null)
      {
        buffer.append(" with ");
        buffer.append(record.getLoggerName());
        buffer.append(" ");
      }
      else
        buffer.append(" ");
      
    Level level = record.getLevel();
    
    buffer.append(level.getLocalizedName());
    buffer.append(" ");
    // Below CONFIG, that is FINE, FINER and FINEST, the source method is shown as ".name() ", e.g.
    // ".run() "; at CONFIG and above it is left out.
    if (level.intValue() < Level.CONFIG.intValue())
      if (record.getSourceMethodName() != null)
      {
        buffer.append(".");
        buffer.append(record.getSourceMethodName());
        buffer.append(BRACES);
        buffer.append(" ");
      }
      
    buffer.append(formatMessage(record));
    if (record.getThrown() != null)
    {
      buffer.append(" ");
      buffer.append(record.getSourceMethodName());
      buffer.append(" ");
      buffer.append(record.getThrown().toString());
    }
    return buffer.toString();
  }
}
