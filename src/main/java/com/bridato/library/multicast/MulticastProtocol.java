/*
 * Pluggable framing for a session: it builds the receive packet, filters and unwraps received
 * datagrams, and wraps outgoing payloads before they are sent.
 */
package com.bridato.library.multicast;

import com.bridato.library.configuration.Configurable;

import java.net.DatagramPacket;

public interface MulticastProtocol
    extends Configurable {

    boolean allows(DatagramPacket received);

    byte[] content(DatagramPacket received);

    byte[] makePacketData(byte[] content);

    DatagramPacket makeReceivingPacket();

    void setSession(MulticastSession session);
}
