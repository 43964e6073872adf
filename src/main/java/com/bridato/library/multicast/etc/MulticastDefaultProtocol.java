/*
 * Pass-through framing: every received datagram is accepted and copied out whole, outgoing
 * payloads go out unchanged, and the receive buffer is exactly the session's size.
 */
package com.bridato.library.multicast.etc;

import com.bridato.library.logging.Logging;
import com.bridato.library.multicast.MulticastProtocol;
import com.bridato.library.multicast.MulticastSession;

import java.net.DatagramPacket;
import java.util.Properties;

public class MulticastDefaultProtocol implements MulticastProtocol {

    private MulticastSession session;

    public MulticastDefaultProtocol() {
    }

    public boolean allows(DatagramPacket received) {
        return true;
    }

    public void configure(Properties properties) {
        Logging.getInstance().getLogger().config("");
    }

    public byte[] content(DatagramPacket received) {
        // Copies from the packet's offset for its received length, giving the observer its own
        // array that the next receive into the shared buffer will not overwrite.
        byte[] content = new byte[received.getLength()];

        System.arraycopy(received.getData(),
                         received.getOffset(),
                         content,
                         0,
                         content.length);

        return content;
    }

    public byte[] makePacketData(byte[] content) {
        return content;
    }

    public DatagramPacket makeReceivingPacket() {
        // Requires setSession to have run first, which the MulticastSession constructor does.
        return new DatagramPacket(new byte[session.getSize()], session.getSize());
    }

    public void setSession(MulticastSession session) {
        this.session = session;
    }
}
