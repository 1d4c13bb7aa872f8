/*
 * Stand-in for the JSR-120 (Wireless Messaging API) MessageConnection, which no registry serves:
 * only the members the game calls. The phone's own implementation comes from the connection that
 * javax.microedition.io.Connector opens for an "sms://" address.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
