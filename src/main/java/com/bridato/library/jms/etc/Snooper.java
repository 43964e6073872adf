/*
 * Logs the content of each incoming JMS map message at info level as the text form of a data set;
 * other message types only get their class name logged as a warning. One adapter is reused for
 * every message, so the data set is cleared after logging to keep entries from reaching the next
 * message.
 */
package com.bridato.library.jms.etc;

import com.bridato.library.dataset.DataSet;
import com.bridato.library.dataset.etc.DataSetStringAdapter;
import com.bridato.library.logging.Logging;

import java.util.logging.Logger;

import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * Listener of {@link MapMessage messages} that can be used to log traffic on JMS destinations.<p>
 */
public class Snooper implements MessageListener
{
  private DataSetMapMessageAdapter adapter;
  private Logger logger;
  
  public Snooper()
  {
    this.adapter = new DataSetMapMessageAdapter();
    this.logger = Logging.getInstance().getLogger();
  }
  
  public void onMessage(Message message)
  {
    if (!(message instanceof MapMessage)) { this.logger.warning(message.getClass().getName()); return; }
    DataSet dataset = this.adapter.read((MapMessage)message);
    this.logger.info(new DataSetStringAdapter(dataset).write());
    dataset.clear();
  }
}
