package org.microemu.cldc.sms;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * The tests' own "sms" connection for MicroEmulator's Connector: it refuses, as the emulator
 * does, until a test sets paid, and then records the message it sends.
 */
public class Connection implements ConnectionImplementation, MessageConnection, TextMessage {
    public static boolean paid = false;
    public static String sent;

    private String address;
    private String text;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        if (!paid) {
            throw new ConnectionNotFoundException(name);
        }
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        return this;
    }

    public void setPayloadText(String text) {
        this.text = text;
    }

    public void send(Message message) {
        sent = this.address + " " + this.text;
    }

    public void close() {
    }
}
