/*
 * Tests JMS topics end to end against an in-process, non-persistent broker. The tests cover
 * publishing data sets to subscribers with and without selectors, and the priority, delivery mode
 * and lifetime taken from configuration. They also cover request and response with a timeout, the
 * logging snooper and the errors for an unopened session and a null message. JMSSession is one
 * shared instance, so each test configures and opens it through openTopic and the After method
 * closes it again. Meanwhile a recording handler catches the library's log output.
 */
package com.bridato.library.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bridato.library.dataset.DataSet;
import com.bridato.library.dataset.DataSetVisitor;
import com.bridato.library.jms.etc.DataSetMapMessageAdapter;
import com.bridato.library.jms.etc.Snooper;
import com.bridato.library.logging.Logging;
import com.bridato.library.logging.RecordingHandler;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.Topic;
import javax.naming.InitialContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Each test talks to an ActiveMQ broker that the JNDI factory starts inside this JVM.
public class JMSTopicTest {

	private JMSSession session = JMSSession.getInstance();

	private final RecordingHandler handler = new RecordingHandler();

	private final List<LogRecord> records = handler.records;

	/**
	 * Builds the same settings on every call: the JNDI factory and in-process URL, the connection
	 * factory name, the JNDI name prices for the topic Prices, and a time to live of 500 and a
	 * priority of 7.
	 */
	private static Properties properties() {
		Properties properties = new Properties();
		properties.setProperty("java.naming.factory.initial", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		properties.setProperty("java.naming.provider.url", "vm://localhost?broker.persistent=false&broker.useJmx=false");
		properties.setProperty("connection.factory", "ConnectionFactory");
		properties.setProperty("topic.prices", "Prices");
		properties.setProperty("prices.time.to.live", "500");
		properties.setProperty("prices.priority", "7");
		return properties;
	}

	/**
	 * The session must be configured and opened before the topic is looked up; the topic then
	 * reads its own settings from the same properties.
	 */
	private JMSTopic openTopic() throws Exception {
		session.configure(properties());
		session.open();
		JMSTopic topic = session.getTopic("Prices");
		topic.configure(properties());
		return topic;
	}

	/**
	 * Reads a map message back into a data set through the adapter and copies it into a sorted
	 * map, so results compare by content and print in name order, e.g. {at=7}.
	 */
	private static Map<String, Object> values(Message message) {
		final Map<String, Object> values = new TreeMap<String, Object>();
		new DataSetMapMessageAdapter().read((MapMessage) message).accept(new DataSetVisitor() {
			public void visit(String name, Boolean value) {
				values.put(name, value);
			}

			public void visit(String name, Double value) {
				values.put(name, value);
			}

			public void visit(String name, Integer value) {
				values.put(name, value);
			}

			public void visit(String name, Long value) {
				values.put(name, value);
			}

			public void visit(String name, String value) {
				values.put(name, value);
			}
		});
		return values;
	}

	@Before
	public void listen() {
		Logging.getInstance().getLogger().addHandler(handler);
	}

	@After
	public void close() {
		Logging.getInstance().getLogger().removeHandler(handler);
		// Closing the shared session after every test leaves it closed for the next test's
		// openTopic, even after a failed assertion.
		session.close();
	}

	@Test
	public void publishedDataSetsReachSubscribers() throws Exception {
		JMSTopic topic = openTopic();
		BlockingQueue<Message> all = new LinkedBlockingQueue<Message>();
		BlockingQueue<Message> trades = new LinkedBlockingQueue<Message>();
		// Two subscribers share one topic: one takes everything, the other only messages whose
		// kind property is trade; receiving starts once both are subscribed.
		topic.subscribe(all::add);
		topic.subscribe(trades::add, "kind = 'trade'");
		session.startReceiving();

		DataSet dataset = new DataSet();
		dataset.setBoolean("open", true);
		dataset.setDouble("price", 101.25);
		dataset.setInteger("count", -3);
		dataset.setLong("at", 1709197503042L);
		// Each of the five value types is set once, with a non-ASCII string among them, so the
		// comparison below checks that every value comes back as the same Java type.
		dataset.setString("name", "caf\u00e9");
		MapMessage quote = topic.makeMapMessage();
		new DataSetMapMessageAdapter(dataset).write(quote);
		quote.setStringProperty("kind", "quote");
		topic.publish(quote);
		MapMessage trade = topic.makeMapMessage();
		trade.setStringProperty("kind", "trade");
		trade.setLong("at", 7L);
		topic.publish(trade);

		Map<String, Object> expected = new TreeMap<String, Object>();
		expected.put("open", Boolean.TRUE);
		expected.put("price", Double.valueOf(101.25));
		expected.put("count", Integer.valueOf(-3));
		expected.put("at", Long.valueOf(1709197503042L));
		expected.put("name", "caf\u00e9");
		// The first subscriber sees both messages in publish order; the second sees only the
		// trade, and a further 300 ms wait shows the quote was filtered out rather than late.
		assertEquals(expected, values(all.poll(5, TimeUnit.SECONDS)));
		assertEquals("trade", all.poll(5, TimeUnit.SECONDS).getStringProperty("kind"));
		assertEquals("{at=7}", values(trades.poll(5, TimeUnit.SECONDS)).toString());
		assertNull(trades.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void messagesKeepTheirTopicsPriorityAndTimeToLive() throws Exception {
		JMSTopic topic = openTopic();
		BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		topic.subscribe(received::add);
		session.startReceiving();
		long sent = System.currentTimeMillis();
		topic.publish(topic.makeMapMessage());
		Message message = received.poll(5, TimeUnit.SECONDS);
		assertEquals(7, message.getJMSPriority());
		assertEquals(DeliveryMode.NON_PERSISTENT, message.getJMSDeliveryMode());
		// The clock is read before the publish and after the receive, so the expiration must lie
		// 500 ms after some moment between the two.
		assertTrue(message.getJMSExpiration() >= sent + 500 && message.getJMSExpiration() <= System.currentTimeMillis() + 500);
	}

	@Test
	public void requestsGetTheirResponseOrNull() throws Exception {
		final JMSTopic topic = openTopic();
		session.startReceiving();
		long start = System.currentTimeMillis();
		// With no responder yet, request gives null, but only after waiting at least 500 ms.
		assertNull(topic.request(topic.makeMapMessage()));
		assertTrue(System.currentTimeMillis() - start >= 500);

		// The responding party has a connection of its own: a session that has a listener cannot also
		// wait for a response, and JMSSession holds one session a process.
		InitialContext context = new InitialContext(properties());
		Connection connection = ((ConnectionFactory) context.lookup("ConnectionFactory")).createConnection();
		try {
			Session responder = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// The selector takes only messages whose correlation ID begins with a question mark;
			// each is answered with double its price through respond.
			responder.createConsumer((Topic) context.lookup("prices"), "JMSCorrelationID LIKE '?%'").setMessageListener(message -> {
				try {
					MapMessage response = topic.makeMapMessage();
					response.setDouble("price", ((MapMessage) message).getDouble("price") * 2);
					topic.respond(response, message);
				} catch (JMSException exception) {
					// A MessageListener cannot throw checked exceptions, so the JMSException is
					// wrapped.
					throw new RuntimeException(exception);
				}
			});
			// Delivery to the responder's listener begins only once its connection is started.
			connection.start();
			MapMessage request = topic.makeMapMessage();
			request.setDouble("price", 21.0);
			Message response = topic.request(request);
			assertEquals("{price=42.0}", values(response).toString());
			// Request and response IDs are compared without their first character, so the two must
			// agree in everything after it: 21 doubled gives 42.
			assertEquals(request.getJMSCorrelationID().substring(1), response.getJMSCorrelationID().substring(1));
		} finally {
			connection.close();
		}
	}

	@Test
	public void snooperLogsEachMapMessage() throws Exception {
		JMSTopic topic = openTopic();
		topic.subscribe(new Snooper());
		session.startReceiving();
		MapMessage message = topic.makeMapMessage();
		message.setDouble("price", 101.25);
		topic.publish(message);
		// Delivery is asynchronous, so the test polls up to 50 times at 100 ms, about five
		// seconds, for an INFO record before checking its text.
		for (int i = 0; i < 50 && records.stream().noneMatch(r -> r.getLevel() == Level.INFO); i++) {
			Thread.sleep(100);
		}
		// The expected text shows the snooper writing each value as name = value.
		assertTrue(records.stream().anyMatch(r -> r.getLevel() == Level.INFO && "price = 101.25".equals(r.getMessage())));
	}

	@Test
	public void errorPaths() throws Exception {
		session.configure(properties());
		JMSTopic topic = session.getTopic("Prices");
		try {
			// The session is configured here but never opened, so creating a message has no
			// session to use and must fail.
			topic.makeMapMessage();
			fail();
		} catch (IllegalStateException expected) {
			assertEquals("no JMS session is open", expected.getMessage());
		}
		topic = openTopic();
		try {
			// A null message is refused with IllegalArgumentException.
			topic.publish(null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertTrue(session.isOpen());
		// Reconfiguring an open session closes it and logs a record saying so.
		session.configure(properties());
		assertFalse(session.isOpen());
		assertTrue(records.stream().anyMatch(r -> "reconfiguring: the open session is closed".equals(r.getMessage())));
	}
}
