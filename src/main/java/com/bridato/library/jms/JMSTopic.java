/*
 * Wraps one JMS topic for publishing, subscribing and request/response exchanges over the shared
 * JMSSession. The producer and consumers are made lazily through the session and kept until close:
 * one plain subscription plus one per selector. configure reads a time to live and priority from
 * keys prefixed by the lower-cased topic name, and publishMessage sends non-persistently with
 * those values. request tags a message with a fresh correlation ID, listens for the matching reply
 * and waits up to the time to live. respond returns that ID in reply form.
 */
package com.bridato.library.jms;

import com.bridato.library.configuration.Configurable;
import com.bridato.library.configuration.JavaProperties;
import com.bridato.library.logging.Logging;
import com.bridato.library.pattern.etc.ObjectClosure;
import com.bridato.library.util.Maps;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Topic;

public class JMSTopic
	implements
	 Configurable
{
	private final static String MESSAGE_PRIORITY_PROPERTY=".priority";
	private final static String MESSAGE_TIME_TO_LIVE_PROPERTY=".time.to.live";
	private String name;
	private long timeToLive;
	private int priority;
	private JMSSession session;
	private MessageProducer producer;
	private MessageConsumer consumer;
	/**
	 * Maps each selector string to its consumer; created on the first selected subscribe.
	 */
	private Map map;
	private Topic topic;
	JMSTopic(JMSSession session,Topic topicT)
	{
		super();
		this.session=session;
		topic=topicT;
		try
		{
			name=topic.getTopicName();
		}
		catch (JMSException exception)
		{
			Logging.getInstance().getLogger().warning(exception.toString());
			// With an empty name, configure reads the bare keys ".time.to.live" and ".priority".
			name="";
		}
	}
	/**
	 * Only the name is set; session and topic stay null, and the messaging methods here
	 * dereference them.
	 */
	public JMSTopic(String nameT)
	{
		super();
		name=nameT;
	}
	public void close()
	{
		switch (Logging.getInstance().level())
		{
			case Logging.FINER:
			case Logging.FINEST:
			{
				Logging.getInstance().getLogger().finer("");
			}
		}
		if (consumer != null)
		{
			try
			{
				consumer.close();
			}
			catch (JMSException exception)
			{}
		}
		if (map != null)
		{
			Maps.forEachValue(map,new ObjectClosure()
			{
				public void visit(Object consumerT)
				{
					try
					{
						((MessageConsumer)consumerT).close();
					}
					catch (JMSException exception)
					{}
				}
			});
		}
		if (producer != null)
		{
			try
			{
				producer.close();
			}
			catch (JMSException exception)
			{}
		}
	}
	public void configure(Properties properties)
	{
		JavaProperties source=new JavaProperties(properties);
		// For topic "Orders" the keys read are "orders.time.to.live" and "orders.priority".
		String key=name.toLowerCase();
		timeToLive=source.getLong(key+MESSAGE_TIME_TO_LIVE_PROPERTY);
		priority=source.getInteger(key+MESSAGE_PRIORITY_PROPERTY);
		Logging.getInstance().getLogger().config(Language.getInstance().translate("topic.configuration",new String[] {name,Long.toString(timeToLive),Integer.toString(priority)}));
	}
	public MapMessage makeMapMessage()
	{
		MapMessage message=session.makeMapMessage();
		// A null message from the session, after a JMS failure there, is handed back unchanged.
		if (message == null) return message;
		try
		{
			message.setJMSDeliveryMode(DeliveryMode.NON_PERSISTENT);
			message.setJMSExpiration(timeToLive);
			message.setJMSPriority(priority);
		}
		catch (JMSException exception)
		{
			Logging.getInstance().getLogger().warning(exception.toString());
		}
		return message;
	}
	public void publish(Message message) throws JMSException
	{
		if (message == null)
		{
			// Null is rejected before any producer is made.
			throw new IllegalArgumentException();
		}
		if (publishMessage(message))
		{
			switch (Logging.getInstance().level())
			{
				case Logging.FINER:
				case Logging.FINEST:
				{
					Logging.getInstance().getLogger().finer(Language.getInstance().translate("publish",new String[] {name}));
				}
			}
		}
	}
	private boolean publishMessage(Message message) throws JMSException
	{
		if (producer == null)
		{
			// The producer is made on first use and reused; if the session cannot make one, false
			// is returned and nothing is sent.
			producer=session.makeProducer(topic);
		}
		if (producer != null)
		{
			// Delivery mode, priority and time to live are passed on every send, using the values
			// from configure.
			producer.send(message,DeliveryMode.NON_PERSISTENT,priority,timeToLive);
			return true;
		}
		return false;
	}
	public Message request(Message message)
	{
		if (message == null)
		{
			throw new IllegalArgumentException();
		}
		Logging logging=Logging.getInstance();
		Message response=null;
		try
		{
			JMSCorrelation correlation=new JMSCorrelation();
			// The request carries "?ref", while the consumer below selects only JMSCorrelationID =
			// '!ref', so it sees just the reply to this request.
			message.setJMSCorrelationID(correlation.request());
			// The consumer exists before publishing, so a reply sent straight back is not missed.
			MessageConsumer consumer=session.makeTemporaryConsumer(topic,correlation.responseSelector());
			if (consumer == null) return null;
			if (publishMessage(message))
			{
				switch (logging.level())
				{
					case Logging.FINER:
					case Logging.FINEST:
					{
						logging.getLogger().finer(Language.getInstance().translate("publish.correlated",new String[] {name,message.getJMSCorrelationID()}));
					}
				}
			}
			// Waits up to timeToLive milliseconds and gives null on timeout; by JMS rules a zero
			// timeout never expires.
			response=consumer.receive(timeToLive);
			switch (logging.level())
			{
				case Logging.FINER:
				case Logging.FINEST:
				{
					logging.getLogger().finer(Language.getInstance().translate("received",new String[] {name,response == null ? null : response.getClass().getName()}));
				}
			}
			consumer.close();
		}
		catch (JMSException exception)
		{
			Logging.getInstance().getLogger().warning(exception.toString());
		}
		return response;
	}
	public void respond(Message response,Message request)
	{
		if ((response == null) || (request == null))
		{
			throw new IllegalArgumentException();
		}
		Logging logging=Logging.getInstance();
		try
		{
			// Request ID "?ref" becomes response ID "!ref", the form the requester's selector
			// waits for.
			JMSCorrelation correlation=new JMSCorrelation(request.getJMSCorrelationID());
			response.setJMSCorrelationID(correlation.response());
			if (publishMessage(response))
			{
				switch (logging.level())
				{
					case Logging.FINER:
					case Logging.FINEST:
					{
						logging.getLogger().finer(Language.getInstance().translate("publish.correlated",new String[] {name,response.getJMSCorrelationID()}));
					}
				}
			}
		}
		catch (JMSException exception)
		{
			logging.getLogger().warning(exception.toString());
		}
	}
	public void subscribe(MessageListener listener)
	{
		// A second plain subscription replaces the first, whose consumer is closed beforehand.
		if (consumer != null)
		{
			try
			{
				consumer.close();
			}
			catch (JMSException exception)
			{
				Logging.getInstance().getLogger().warning(exception.toString());
			}
		}
		consumer=session.makeConsumer(topic,listener);
	}
	public void subscribe(MessageListener listener,String selector)
	{
		if (map == null)
		{
			map=new HashMap();
		}
		else
		{
			// An earlier consumer for the same selector is closed before it is replaced.
			MessageConsumer selectedConsumer=(MessageConsumer)map.get(selector);
			if (selectedConsumer != null)
			{
				try
				{
					selectedConsumer.close();
				}
				catch (JMSException exception)
				{
					Logging.getInstance().getLogger().warning(exception.toString());
				}
			}
		}
		// If the session cannot make the consumer, null is stored for that selector.
		map.put(selector,session.makeConsumer(topic,listener,selector));
	}
}
