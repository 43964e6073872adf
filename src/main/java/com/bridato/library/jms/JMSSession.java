/*
 * Process-wide JMS connection and session shared by all topics. configure reads the connection
 * factory name and builds a JNDI InitialContext from the properties. open looks the factory up and
 * creates a connection, with this object as exception listener, plus a non-transacted
 * auto-acknowledge session; startReceiving then starts delivery. open and getTopic use the context
 * from configure, so configure must come first. getTopic caches JMSTopic wrappers by lower-cased
 * name, and the package-private make methods let those topics create consumers, producers and map
 * messages on the shared session.
 */
package com.bridato.library.jms;

import com.bridato.library.configuration.Configurable;
import com.bridato.library.configuration.JavaProperties;
import com.bridato.library.configuration.LanguageResources;
import com.bridato.library.logging.Logging;
import com.bridato.library.pattern.Singleton;
import com.bridato.library.pattern.etc.ObjectClosure;
import com.bridato.library.util.Maps;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.Topic;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JMSSession
	implements
	 Singleton,
	 Configurable,
	 ExceptionListener
{
	private final static String CONNECTION_FACTORY_PROPERTY="connection.factory";
	private static JMSSession SINGLETON;
	public static synchronized JMSSession getInstance()
	{
		if (SINGLETON == null)
		{
			SINGLETON=new JMSSession();
		}
		return SINGLETON;
	}
	private Connection connection;
	private String connectionFactoryName;
	private InitialContext context;
	private Session session;
	/**
	 * Maps a lower-cased topic name to its JMSTopic; getTopic fills it lazily and close clears it.
	 */
	private Map topics;
	private JMSSession()
	{
		super();
		topics=new HashMap();
	}
	private void assertSession()
	{
		if (session == null)
		{
			throw new IllegalStateException(Language.getInstance().translate("no.session"));
		}
	}
	public void close()
	{
		// The empty trace record is written only when the level is FINER or FINEST; the first case
		// falls through to the second.
		switch (Logging.getInstance().level())
		{
			case Logging.FINER:
			case Logging.FINEST:
			{
				Logging.getInstance().getLogger().finer("");
			}
		}
		// Each cached topic closes its own consumers and producer before the session they were
		// created on is closed.
		Maps.forEachValue(topics,new ObjectClosure()
		{
			public void visit(Object topicT)
			{
				((JMSTopic)topicT).close();
			}
		});
		topics.clear();
		try
		{
			if (session != null)
			{
				session.close();
				session=null;
			}
		}
		catch (JMSException exception)
		{}
		try
		{
			if (connection != null)
			{
				connection.close();
				connection=null;
			}
		}
		catch (JMSException exception)
		{}
	}
	public void configure(Properties properties)
	{
		Logger logger=Logging.getInstance().getLogger();
		LanguageResources language=Language.getInstance();
		// An open session is closed first, so the old topics and connection are released before
		// the new context is built.
		if (session != null) //reconfiguration
		{
			logger.config(language.translate("reconfiguration"));
			close();
		}
		JavaProperties source=new JavaProperties(properties);
		try
		{
			connectionFactoryName=source.getString(CONNECTION_FACTORY_PROPERTY);
			// The whole property set becomes the JNDI environment, so provider settings come from
			// the same properties as the factory name.
			context=new InitialContext(properties);
			logger.config(language.translate("session.configuration",new String[] {connectionFactoryName}));
		}
		catch (NamingException exception)
		{
			// A naming failure is only logged, leaving context at its previous value.
			logger.severe(exception.toString());
		}
	}
	protected void finalize() throws Throwable
	{
		close();
		super.finalize();
	}
	public synchronized JMSTopic getTopic(String name)
	{
		// The lower-cased name is both the cache key and the JNDI name, so "Orders" and "orders"
		// give the same topic.
		String topicName=name.toLowerCase();
		JMSTopic topic=(JMSTopic)topics.get(topicName);
		if (topic == null)
		{
			try
			{
				Topic jmsTopic=(Topic)context.lookup(topicName);
				topic=new JMSTopic(this,jmsTopic);
				topics.put(topicName,topic);
			}
			catch (NamingException exception)
			{
				// A failed lookup is logged and returns null without caching anything, so the next
				// call tries again.
				Logging.getInstance().getLogger().warning(exception.toString());
			}
		}
		return topic;
	}
	public boolean isOpen()
	{
		if (session != null)
			return true;
		else
			return false;
	}
	MessageConsumer makeConsumer(Topic topic,MessageListener listener)
	{
		// A null selector places no filter, so the consumer gets every message on the topic.
		return makeConsumer(topic,listener,null);
	}
	MessageConsumer makeConsumer(Topic topic,MessageListener listener,String selector)
	{
		// Throws IllegalStateException when open has not succeeded or close has run.
		assertSession();
		MessageConsumer consumer=null;
		try
		{
			consumer=session.createConsumer(topic,selector);
			// Messages reach the listener asynchronously once startReceiving has started the
			// connection.
			consumer.setMessageListener(listener);
			switch (Logging.getInstance().level())
			{
				case Logging.FINER:
				case Logging.FINEST:
				{
					if (selector == null)
					{
						Logging.getInstance().getLogger().finer(Language.getInstance().translate("consumer",new String[] {topic.getTopicName()}));
					}
					else
					{
						Logging.getInstance().getLogger().finer(Language.getInstance().translate("consumer.selected",new String[] {topic.getTopicName(),selector}));
					}
				}
			}
		}
		catch (JMSException exception)
		{
			// On failure the warning is logged and null is returned, which the calling topic
			// stores as its consumer.
			Logging.getInstance().getLogger().warning(exception.toString());
		}
		return consumer;
	}
	MapMessage makeMapMessage()
	{
		assertSession();
		MapMessage message=null;
		try
		{
			message=session.createMapMessage();
		}
		catch (JMSException exception)
		{
			Logging.getInstance().getLogger().warning(exception.toString());
		}
		return message;
	}
	MessageProducer makeProducer(Topic topic)
	{
		assertSession();
		MessageProducer producer=null;
		try
		{
			producer=session.createProducer(topic);
			switch (Logging.getInstance().level())
			{
				case Logging.FINER:
				case Logging.FINEST:
				{
					Logging.getInstance().getLogger().finer(Language.getInstance().translate("producer",new String[] {topic.getTopicName()}));
				}
			}
		}
		catch (JMSException exception)
		{
			Logging.getInstance().getLogger().warning(exception.toString());
		}
		return producer;
	}
	/**
	 * No listener is set, so the caller reads synchronously with receive, as JMSTopic.request
	 * does.
	 */
	MessageConsumer makeTemporaryConsumer(Topic topic,String selector)
	{
		assertSession();
		MessageConsumer consumer=null;
		try
		{
			consumer=session.createConsumer(topic,selector);
			switch (Logging.getInstance().level())
			{
				case Logging.FINER:
				case Logging.FINEST:
				{
					Logging.getInstance().getLogger().finer(Language.getInstance().translate("consumer.selected",new String[] {topic.getTopicName(),selector}));
				}
			}
		}
		catch (JMSException exception)
		{
			Logging.getInstance().getLogger().warning(exception.toString());
		}
		return consumer;
	}
	public void onException(JMSException exception)
	{
		Logging.getInstance().getLogger().warning(exception.toString());
	}
	public void open() throws JMSException
	{
		switch (Logging.getInstance().level())
		{
			case Logging.FINER:
			case Logging.FINEST:
			{
				Logging.getInstance().getLogger().finer("");
			}
		}
		try
		{
			ConnectionFactory factory=(ConnectionFactory)context.lookup(connectionFactoryName);
			connection=factory.createConnection();
			// Asynchronous connection failures go to onException, which only logs them.
			connection.setExceptionListener(this);
			// false makes the session non-transacted; AUTO_ACKNOWLEDGE acknowledges each message
			// as it is received.
			session=connection.createSession(false,Session.AUTO_ACKNOWLEDGE);	
		}
		catch (Exception exception)
		{
			// Any failure, including a lookup that is not a ConnectionFactory, closes a partly
			// made connection. It also clears session and is rethrown as a JMSException carrying
			// the original text.
			Logging.getInstance().getLogger().severe(exception.toString());
			if (connection != null)
			{
				try
				{
					connection.close();
				}
				catch (JMSException exceptionT)
				{}
			}
			session=null;
			throw new JMSException(exception.toString());
		}
	}
	public void startReceiving()
	{
		try
		{
			// Requires a successful open, since connection is only set there.
			connection.start(); //starts deliveries, responses
			if (Logging.getInstance().isTracing())
			{
				Logging.getInstance().getLogger().finest("");
			}
		}
		catch (JMSException exception)
		{
			Logging.getInstance().getLogger().severe(exception.toString());
		}
	}
	public void stopReceiving()
	{
		try
		{
			connection.stop();
			switch (Logging.getInstance().level())
			{
				case Logging.FINER:
				case Logging.FINEST:
				{
					Logging.getInstance().getLogger().finer("");
				}
			}
		}
		catch (JMSException exception)
		{
			Logging.getInstance().getLogger().severe(exception.toString());
		}
	}
}
