/*
 * Handler that appends formatted records to a daily file named from the prefix, the formatted date
 * and ".log". On each publish it compares today's date with the date of the open file and reopens
 * on a change, so output rolls over per day. Files are opened in append mode and flushed after
 * each record.
 */
package com.bridato.library.logging;

import com.bridato.library.util.LocalTime;
import com.bridato.library.util.Text;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Log file <code>Handler</code>.<p>
 */
public class Log extends Handler
{
  private String prefix;
  private PrintWriter printer;
  private LocalTime today;
  
  public Log(String prefix)
  {
    super();
    this.prefix = prefix;
    // A null prefix becomes empty, so the file name is only the date plus ".log" in the working
    // directory.
    if (this.prefix == null) this.prefix = "";
    assignLogFile(LocalTime.today());
  }
  
  private void assignLogFile(LocalTime local)
  {
    // The previous day's writer is flushed and closed before the next file is opened.
    if (this.printer != null) close();
    try
    {
      // today is set before opening, so a failed open is not retried on every publish of the same
      // day; printer stays null and records are dropped until the date changes.
      this.today = local;
      String filename = this.prefix + Text.date(this.today) + ".log";
      this.printer = new PrintWriter(new BufferedWriter(new FileWriter(filename, true)));
    }
    catch (IOException e)
    {
      System.err.println(e.getMessage());
    }
  }
  
  public synchronized void close() throws SecurityException
  {
    if (this.printer == null) return;
    this.printer.flush();
    this.printer.close();
    this.printer = null;
  }
  
  protected void finalize() throws Throwable
  {
    close();
  }
  
  public synchronized void flush()
  {
    if (this.printer == null) return;
    this.printer.flush();
  }
  
  public synchronized void publish(LogRecord record)
  {
    if (!isLoggable(record)) return;
    Formatter formatter = getFormatter();
    // Without a formatter nothing is written.
    if (formatter == null) return;
    LocalTime local = LocalTime.today();
    if (!this.today.equals(local)) assignLogFile(local);
    // the log file could not be opened
    if (this.printer == null) return;
    this.printer.println(formatter.format(record));
    flush();
  }
}
