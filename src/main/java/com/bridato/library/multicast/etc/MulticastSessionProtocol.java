/*
 * Framing that prefixes each outgoing payload with a four-byte session id, read from the "session"
 * property in configure(). On receive, datagrams shorter than the header or carrying that same id
 * are dropped, so this session's own looped-back packets never reach its observer. The receive
 * buffer is four bytes larger than the session size, so a full payload plus header fits.
 */
package com.bridato.library.multicast.etc;

import com.bridato.library.configuration.JavaProperties;
import com.bridato.library.logging.Logging;
import com.bridato.library.multicast.Language;
import com.bridato.library.multicast.MulticastProtocol;
import com.bridato.library.multicast.MulticastSession;
import com.bridato.library.util.Bytes;

import java.net.DatagramPacket;
import java.util.Properties;

public class MulticastSessionProtocol
    implements MulticastProtocol {

    private static final int HEADER_SIZE = 4;

    public static final String SESSION_ID_PROPERTY = "session";

    private int sessionID;

    private byte[] sessionIDbytes;

    private MulticastSession session;

    public MulticastSessionProtocol() {
    }

    // rejects packets that carry this session's own id
    public boolean allows(DatagramPacket received) {
        if (received.getLength() < HEADER_SIZE) {
            return false;
        }

        // Reads the id from the start of the buffer rather than from getOffset(); the receive
        // packet this class builds has offset 0.
        int sentby = Bytes.toInteger(received.getData());
        boolean truth = sentby != sessionID;

        switch (Logging.getInstance().level()) {
            case Logging.FINEST: case Logging.FINER:
                Logging.getInstance().getLogger().finer(Boolean.toString(truth));
                break;
        }

        return truth;
    }

    public void configure(Properties properties) {
        // Call this before the first send: makePacketData caches the id bytes on first use, while
        // allows() always compares against the current field.
        sessionID = new JavaProperties(properties).getInteger(SESSION_ID_PROPERTY);
        Logging.getInstance().getLogger().config(Language.getInstance().
            translate("session", new String[] {Integer.toString(sessionID)}));
    }

    public byte[] content(DatagramPacket received) {
        // allows() has already rejected packets shorter than the header, so this length is not
        // negative; a 20-byte datagram yields 16 content bytes.
        byte[] content = new byte[received.getLength() - HEADER_SIZE];

        System.arraycopy(received.getData(),
                         HEADER_SIZE,
                         content,
                         0,
                         content.length);

        return content;
    }

    public byte[] makePacketData(byte[] content) {
        if (sessionIDbytes == null) {
            sessionIDbytes = Bytes.toByteArray(sessionID);
        }

        // Example: a 100-byte payload becomes a 104-byte buffer with the id in bytes 0 to 3.
        byte[] buffer = new byte[HEADER_SIZE + content.length];

        System.arraycopy(sessionIDbytes, 0, buffer, 0, HEADER_SIZE);
        System.arraycopy(content, 0, buffer, HEADER_SIZE, content.length);
        return buffer;
    }

    public DatagramPacket makeReceivingPacket() {
        int size = session.getSize() + HEADER_SIZE;

        return new DatagramPacket(new byte[size], size);
    }

    public void setSession(MulticastSession session) {
        this.session = session;
    }
}
