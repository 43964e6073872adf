package com.bridato.library.logging;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Console <code>Handler</code>: each record on a line of its own on the standard error stream.<p>
 */
public class Console extends Handler
{
  public void close() throws SecurityException
  {
    flush();
  }
  
  public void flush()
  {
    System.err.flush();
  }
  
  public synchronized void publish(LogRecord record)
  {
    if (!isLoggable(record)) return;
    Formatter formatter = getFormatter();
    if (formatter == null) return;
    System.err.println(formatter.format(record));
  }
}
