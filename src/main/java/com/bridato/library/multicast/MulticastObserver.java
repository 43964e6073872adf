/*
 * Callback that receives the extracted payload of each datagram a session's receive loop accepts.
 */
package com.bridato.library.multicast;

public interface MulticastObserver {

    void onMulticast(byte[] content);
}
