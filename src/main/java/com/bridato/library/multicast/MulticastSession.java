/*
 * Sends and receives byte or text payloads over an IP multicast group. start() opens a
 * MulticastSocket on the port and joins the group; only when an observer was given does it also
 * start a daemon thread running run(). That loop receives into the protocol's packet and hands
 * accepted contents to the observer. send() opens the session lazily, passes the bytes through
 * protocol.makePacketData and sends them to the group address. stop() leaves the group, closes the
 * socket and clears the volatile socket field, which is the receive loop's signal to end.
 */
package com.bridato.library.multicast;

import com.bridato.library.configuration.LanguageResources;
import com.bridato.library.logging.Logging;
import com.bridato.library.util.Bytes;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.logging.Logger;

public class MulticastSession
    implements Runnable {

    private String charset;

    private InetAddress ipaddress;

    private MulticastObserver observer;

    private int port;

    private MulticastProtocol protocol;

    /**
     * Payload limit in bytes: send(byte[]) rejects longer arrays, send(String) truncates to it,
     * and the protocols size their receive buffers from it.
     */
    private int size;

    /**
     * Volatile because the receive thread compares it with its own copy on each pass; null means
     * the session is not started.
     */
    private volatile MulticastSocket socket;

    private Thread thread;

    public MulticastSession(InetAddress ipaddress,
                            int port,
                            int size,
                            String charset,
                            MulticastProtocol protocol) {

        this.ipaddress = ipaddress;
        this.port = port;
        this.size = size;
        this.charset = charset;
        this.protocol = protocol;
        // Gives the protocol a back reference; the protocols read getSize() through it when they
        // build receive packets.
        this.protocol.setSession(this);
        Logging.getInstance().getLogger().config(toString());
    }

    public MulticastSession(InetAddress ipaddress,
                            int port,
                            int size,
                            String charset,
                            MulticastProtocol protocol,
                            MulticastObserver observer) {

        this(ipaddress, port, size, charset, protocol);
        this.observer = observer;

        // This overload requires an observer. The other constructor leaves it null, and then
        // start() launches no receive thread.
        if (this.observer == null) {
            throw new IllegalArgumentException();
        }
    }

    private String address() {
        return Language.getInstance().translate("address", new String[] {
            ipaddress.getHostAddress(), Integer.toString(port)});
    }

    /**
     * If the charset name is unsupported, logs a warning and returns an empty string.
     */
    public String decode(byte[] bytes) {
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            Logging.getInstance().getLogger().warning(e.toString());
            return "";
        }
    }

    /**
     * An unsupported charset yields an empty array, which send(String) then treats as nothing to
     * send.
     */
    public byte[] encode(String string) {
        try {
            return string.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            Logging.getInstance().getLogger().warning(e.toString());
            return new byte[0];
        }
    }

    /**
     * Closes the socket if the object is collected while still started; any exception from stop()
     * is ignored so that super.finalize() still runs.
     */
    protected void finalize() throws Throwable {
        try {
            stop();
        } catch (Exception e) {
        }

        super.finalize();
    }

    public int getSize() {
        return size;
    }

    public void run() {
        // Returns at once if the session is not started.
        if (socket == null) {
            return;
        }

        Logging logging = Logging.getInstance();
        LanguageResources language = Language.getInstance();
        // The loop keeps this copy and runs while the field still points to it. When stop() closes
        // the socket, a blocked receive throws an IOException, which is swallowed, and the next
        // check of the condition ends the loop.
        MulticastSocket openSocket = socket;
        // One packet is reused for every receive; the content() of MulticastDefaultProtocol and
        // MulticastSessionProtocol copies the bytes out, so the observer's array is not
        // overwritten by the next datagram.
        DatagramPacket packet = protocol.makeReceivingPacket();

        switch (logging.level()) {
            case Logging.FINEST: case Logging.FINER:
                logging.getLogger().entering(MulticastSession.class.getName(),
                                             "run");
                break;
        }

        // keeps receiving until stop() replaces the socket
        while (openSocket == socket) {
            try {
                openSocket.receive(packet);

                switch (logging.level()) {
                    case Logging.FINEST: case Logging.FINER:
                        logging.getLogger().finer(language.translate("received",
                            new String[] {Integer.toString(packet.getLength())}));
                        break;
                }

                // Empty datagrams are dropped before the protocol sees them; the protocol may also
                // reject a packet, as MulticastSessionProtocol does when the packet carries its
                // own id.
                if (packet.getLength() > 0 && protocol.allows(packet)) {
                    observer.onMulticast(protocol.content(packet));
                }
            } catch (IOException ioex) {
            }
        }

        switch (logging.level()) {
            case Logging.FINEST: case Logging.FINER:
                logging.getLogger().exiting(MulticastSession.class.getName(),
                                            "run");
                break;
        }
    }

    public void send(byte[] bytes)
        throws IOException {

        // A null or empty input is a silent no-op.
        if (bytes == null || bytes.length == 0) {
            return;
        }

        // Oversized byte payloads are rejected with an IOException rather than truncated, unlike
        // send(String).
        if (bytes.length > size) {
            throw new IOException();
        }

        // The first send opens the socket and joins the group, and also starts the receive thread
        // if an observer is set.
        if (socket == null) {
            start();
        }

        DatagramPacket sent = sendPacket(bytes);

        switch (Logging.getInstance().level()) {
            case Logging.FINEST: case Logging.FINER:
                Logging.getInstance().getLogger().finer(Language.getInstance().
                    translate("sent", new String[] {
                        Integer.toString(sent.getLength())}));
                break;
        }
    }

    public void send(String string)
        throws IOException {

        if (string == null || string.length() == 0) {
            return;
        }

        Logger logger = Logging.getInstance().getLogger();
        byte[] bytes = encode(string);
        int length = bytes.length;

        if (length == 0) {
            return;
        }

        // Example: with size 512, a string that encodes to 600 bytes is logged and cut to its
        // first 512 bytes, a cut that may fall inside a multi-byte character.
        if (length > size) {
            logger.warning(Language.getInstance().translate("truncating",
                new String[] {Integer.toString(length),
                              Integer.toString(size)}));
            length = size;

            if (length >= 0) {
                byte[] truncated = new byte[length];
                System.arraycopy(bytes, 0, truncated, 0, length);
                bytes = truncated;
            }
        }

        if (socket == null) {
            start();
        }

        DatagramPacket sent = sendPacket(bytes);

        switch (Logging.getInstance().level()) {
            // At FINEST the whole packet, including any protocol header, is logged in printable
            // form instead of just its length.
            case Logging.FINEST:
                logger.finest(Bytes.printable(sent.getData()));
                break;
            case Logging.FINER:
                logger.finer(Language.getInstance().translate("sent",
                    new String[] {Integer.toString(sent.getLength())}));
                break;
        }
    }

    private DatagramPacket sendPacket(byte[] data)
        throws IOException {

        // The protocol may add a header, so the datagram can be longer than size;
        // MulticastSessionProtocol adds four bytes.
        data = protocol.makePacketData(data);
        DatagramPacket packet =
            new DatagramPacket(data, data.length, ipaddress, port);

        socket.send(packet);
        return packet;
    }

    public void start()
        throws IOException {

        if (socket != null) {
            return;
        }

        try {
            // The field is set before the receive thread starts, so run() finds it non-null.
            socket = new MulticastSocket(port);

            if (observer != null) {
                // Daemon, so a thread blocked in receive does not keep the JVM alive.
                thread = new Thread(this);
                thread.setDaemon(true);
                thread.start();
            }

            socket.joinGroup(ipaddress);

            switch (Logging.getInstance().level()) {
                case Logging.FINEST: case Logging.FINER:
                    Logging.getInstance().getLogger().finer(address());
                    break;
            }
        } catch (IOException e) {
            // On failure, stop() closes the partly opened socket and clears the field, which also
            // ends any receive thread, before the error is rethrown.
            Logging.getInstance().getLogger().warning(e.toString());
            stop();
            throw e;
        }
    }

    public void stop()
        throws IOException {

        if (socket == null) {
            return;
        }

        // The leaveGroup error is held so that the socket is closed and the field cleared before
        // it is rethrown.
        IOException ioex = null;

        try {
            socket.leaveGroup(ipaddress);

            switch (Logging.getInstance().level()) {
                case Logging.FINEST: case Logging.FINER:
                    Logging.getInstance().getLogger().finer(address());
                    break;
            }
        } catch (IOException e) {
            ioex = e;
        } finally {
            socket.close();
            // Clearing the field ends the receive loop and lets a later start() or send() open a
            // fresh socket.
            socket = null;

            if (ioex != null) {
                throw ioex;
            }
        }
    }

    /**
     * Logged at config level by the constructor; address() alone is logged at FINER on start and
     * stop.
     */
    public String toString() {
        return Language.getInstance().translate("configuration",
            new String[] {address(), charset, Integer.toString(size)});
    }
}
