/*
 * Sends payloads between MulticastSession instances on a loopback multicast group and checks what
 * observers receive, how a session protocol filters packets, how DataSetMulticastAdapter encodes a
 * DataSet and how oversized or malformed input is handled. A session built with an observer
 * receives after start(); one built without only sends or encodes. Each test uses its own port
 * offset from PORT so sessions from different tests don't see each other's packets.
 */
package com.bridato.library.multicast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bridato.library.dataset.DataSet;
import com.bridato.library.dataset.DataSetException;
import com.bridato.library.dataset.etc.DataSetStringAdapter;
import com.bridato.library.logging.Logging;
import com.bridato.library.logging.RecordingHandler;
import com.bridato.library.multicast.etc.DataSetMulticastAdapter;
import com.bridato.library.multicast.etc.MulticastDefaultProtocol;
import com.bridato.library.multicast.etc.MulticastSessionProtocol;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

// Runs in the network namespace that test.sh makes: the group is only on loopback.
public class MulticastSessionTest {

	private static final int PORT = 47123;

	/**
	 * Queues each received payload for the test thread; next() gives up after five seconds and
	 * returns null, so a lost packet fails an assert instead of hanging.
	 */
	private static final class Received implements MulticastObserver {
		private BlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();

		public void onMulticast(byte[] content) {
			queue.add(content);
		}

		String next() throws InterruptedException {
			byte[] content = queue.poll(5, TimeUnit.SECONDS);
			// Decodes with the platform default charset, so the umlaut check turns the text back
			// into bytes the same way before decoding as UTF-8.
			return content == null ? null : new String(content);
		}
	}

	private static InetAddress group() throws IOException {
		return InetAddress.getByName("239.1.2.3");
	}

	/**
	 * Builds a protocol whose session id comes from the properties given to configure, letting two
	 * sessions on one group be told apart.
	 */
	private static MulticastSessionProtocol protocol(int id) {
		MulticastSessionProtocol protocol = new MulticastSessionProtocol();
		Properties properties = new Properties();
		properties.setProperty(MulticastSessionProtocol.SESSION_ID_PROPERTY, Integer.toString(id));
		protocol.configure(properties);
		return protocol;
	}

	@Test
	public void bytesAndStringsReachTheOtherSession() throws Exception {
		Received received = new Received();
		MulticastSession receiver = new MulticastSession(group(), PORT, 64, "UTF-8", new MulticastDefaultProtocol(), received);
		MulticastSession sender = new MulticastSession(group(), PORT, 64, "UTF-8", new MulticastDefaultProtocol());
		receiver.start();
		sender.send("first");
		sender.send("second".getBytes("UTF-8"));
		sender.send("dritte \u00fc");
		assertEquals("first", received.next());
		assertEquals("second", received.next());
		assertEquals("dritte \u00fc", new String(received.next().getBytes(), "UTF-8"));
		receiver.stop();
		sender.send("after stop");
		// Once the receiver is stopped, a further send must not reach the observer within 300 ms.
		assertEquals(null, received.queue.poll(300, TimeUnit.MILLISECONDS));
		sender.stop();
	}

	@Test
	public void sessionProtocolDropsOwnPackets() throws Exception {
		Received one = new Received();
		Received two = new Received();
		MulticastSession first = new MulticastSession(group(), PORT + 1, 32, "UTF-8", protocol(1), one);
		MulticastSession second = new MulticastSession(group(), PORT + 1, 32, "UTF-8", protocol(2), two);
		first.start();
		second.start();
		first.send("from one");
		second.send("from two");
		// Each session gets the other's message but not its own: the 300 ms poll on the first and
		// the empty queue on the second show both own sends were dropped.
		assertEquals("from one", two.next());
		assertEquals("from two", one.next());
		assertEquals(null, one.queue.poll(300, TimeUnit.MILLISECONDS));
		assertTrue(two.queue.isEmpty());
		first.stop();
		second.stop();
	}

	@Test
	public void dataSetsTravelWithTheirTypes() throws Exception {
		BlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
		// The queue's add method serves as the observer, keeping the raw bytes for the adapter to
		// decode.
		MulticastSession receiver = new MulticastSession(group(), PORT + 2, 512, "UTF-8", new MulticastDefaultProtocol(), queue::add);
		MulticastSession sender = new MulticastSession(group(), PORT + 2, 512, "UTF-8", new MulticastDefaultProtocol());
		receiver.start();
		DataSet dataset = new DataSet();
		dataset.setBoolean("open", true);
		dataset.setDouble("price", 101.25);
		dataset.setInteger("count", -3);
		dataset.setLong("at", 1709197503042L);
		dataset.setString("name", "caf\u00e9");
		sender.send(new DataSetMulticastAdapter(dataset).write(sender));
		DataSet read = new DataSetMulticastAdapter().read(queue.poll(5, TimeUnit.SECONDS), receiver);
		// The string adapter lists entries in insertion order, showing each type, the negative
		// integer and the non-ASCII string came through.
		assertEquals("open = true, price = 101.25, count = -3, at = 1709197503042, name = caf\u00e9",
				new DataSetStringAdapter(read).write());
		receiver.stop();
		sender.stop();
	}

	@Test
	public void aSetEndingInAnEmptyStringReadsBack() throws Exception {
		// Never started: the session is only handed to the adapter for encoding and decoding, so
		// nothing is sent.
		MulticastSession session = new MulticastSession(group(), PORT + 4, 64, "UTF-8", new MulticastDefaultProtocol());
		DataSet dataset = new DataSet();
		dataset.setInteger("count", 1);
		dataset.setString("name", "");
		DataSet read = new DataSetMulticastAdapter().read(new DataSetMulticastAdapter(dataset).write(session), session);
		assertEquals("count = 1, name = ", new DataSetStringAdapter(read).write());
	}

	@Test
	public void errorPaths() throws Exception {
		RecordingHandler handler = new RecordingHandler();
		Received received = new Received();
		MulticastSession receiver = new MulticastSession(group(), PORT + 3, 4, "UTF-8", new MulticastDefaultProtocol(), received);
		MulticastSession sender = new MulticastSession(group(), PORT + 3, 4, "UTF-8", new MulticastDefaultProtocol());
		receiver.start();
		Logging.getInstance().getLogger().addHandler(handler);
		try {
			sender.send("");
			sender.send(new byte[0]);
			// Neither empty payload arrives, since the first thing received is this string cut to
			// four bytes, with a log record giving both lengths.
			sender.send("truncated");
		} finally {
			// Removed in finally so a failed send does not leave the handler on the shared logger.
			Logging.getInstance().getLogger().removeHandler(handler);
		}
		assertEquals("trun", received.next());
		assertTrue(handler.records.stream().anyMatch(r -> "truncating 9 bytes to the session size of 4".equals(r.getMessage())));
		try {
			// Unlike a string, a byte array longer than the session size is rejected with an
			// IOException rather than cut.
			sender.send(new byte[5]);
			fail();
		} catch (IOException expected) {
		}
		assertEquals(null, received.queue.poll(300, TimeUnit.MILLISECONDS));
		receiver.stop();
		sender.stop();

		try {
			// Each entry starts with a four-byte big-endian name length; this one claims 5 but
			// only one byte follows.
			new DataSetMulticastAdapter().read(new byte[] { 0, 0, 0, 5, 'a' }, sender);
			fail();
		} catch (DataSetException expected) {
			assertEquals("name: 1 bytes for a length of 5", expected.getMessage());
		}
		try {
			// A one-byte name followed by a type byte that matches no type.
			new DataSetMulticastAdapter().read(new byte[] { 0, 0, 0, 1, 'a', 'x' }, sender);
			fail();
		} catch (DataSetException expected) {
			assertEquals("unknown type x", expected.getMessage());
		}
		// An empty DataSet encodes to no bytes.
		assertArrayEquals(new byte[0], new DataSetMulticastAdapter(new DataSet()).write(sender));
	}
}
