/*
 * Copies entries between a DataSet and a JMS MapMessage in both directions. read walks the
 * message's map names and stores each value in the held data set through the setter for its exact
 * wrapper class. write visits the entries of the data set and puts each into the message with
 * setObject. Both directions share the one DataSet held by the instance, so reads add to it until
 * a caller clears it. JMS failures are logged as warnings rather than thrown, so a copy can be
 * partial.
 */
package com.bridato.library.jms.etc;

import com.bridato.library.dataset.DataSet;
import com.bridato.library.dataset.DataSetAdapter;
import com.bridato.library.dataset.DataSetVisitor;
import com.bridato.library.dataset.Language;
import com.bridato.library.logging.Logging;

import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.MapMessage;

/**
 * Adapter of {@link DataSet data sets} to {@link MapMessage messages}.<p>
 * @see DataSet
 */
public class DataSetMapMessageAdapter implements DataSetAdapter
{
  /**
   * Data set that read fills and write drains; it is kept across calls, so entries from earlier
   * reads stay until cleared.
   */
  private DataSet dataset;
  
  public DataSetMapMessageAdapter()
  {
    this.dataset = new DataSet();
  }
  
  public DataSetMapMessageAdapter(DataSet dataset)
  {
    this.dataset = dataset;
  }
  
  public DataSet getDataSet()
  {
    return this.dataset;
  }
  
  /**
   * Returns the held data set itself, not a new one; if getMapNames fails, nothing is added and
   * the data set is returned unchanged.
   */
  public DataSet read(MapMessage message)
  {
    try
    {
      Enumeration e = message.getMapNames();
      while (e.hasMoreElements()) read((String)e.nextElement(), message);
    }
    catch (JMSException e)
    {
      Logging.getInstance().getLogger().warning(e.toString());
    }
    return this.dataset;
  }
  
  /**
   * Only the exact classes Double, String, Integer, Long and Boolean are copied, because the test
   * compares class identity; any other type, such as Float or byte[], only produces a translated
   * "unsupported" warning naming its class.
   */
  private void read(String name, MapMessage message)
  {
    try
    {
      Object value = message.getObject(name);
      Class valueClass = value.getClass();
      if (valueClass == Double.class)
      {
        this.dataset.setDouble(name, (Double)value);
        return;
      }
      if (valueClass == String.class)
      {
        this.dataset.setString(name, (String)value);
        return;
      }
      if (valueClass == Integer.class)
      {
        this.dataset.setInteger(name, (Integer)value);
        return;
      }
      if (valueClass == Long.class)
      {
        this.dataset.setLong(name, (Long)value);
        return;
      }
      if (valueClass == Boolean.class)
      {
        this.dataset.setBoolean(name, (Boolean)value);
        return;
      }
      Logging.getInstance().getLogger().warning(Language.getInstance().translate("unsupported", new String[] { valueClass.getName() }));
    }
    catch (JMSException e)
    {
      Logging.getInstance().getLogger().warning(e.toString());
    }
  }
  
  /**
   * Each visit callback routes to the private write, so all five value types go through setObject
   * on the given message.
   */
  public void write(final MapMessage message)
  {
    this.dataset.accept
    (
      new DataSetVisitor()
      {
        public void visit(String name, Boolean value)
        {
          DataSetMapMessageAdapter.this.write(name, value, message);
        }
        
        public void visit(String name, Double value)
        {
          DataSetMapMessageAdapter.this.write(name, value, message);
        }
        
        public void visit(String name, Integer value)
        {
          DataSetMapMessageAdapter.this.write(name, value, message);
        }
        
        public void visit(String name, Long value)
        {
          DataSetMapMessageAdapter.this.write(name, value, message);
        }
        
        public void visit(String name, String value)
        {
          DataSetMapMessageAdapter.this.write(name, value, message);
        }
      }
    );
  }
  
  /**
   * A failure for one entry is logged and does not stop the visit of the remaining entries.
   */
  private void write(String name, Object value, MapMessage message)
  {
    try { message.setObject(name, value); } catch (JMSException e) { Logging.getInstance().getLogger().warning(e.toString()); }
  }
}
