package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in for the carrier's premium-SMS billing, which is not rebuilt: MicroEmulator opens
 * "sms://" addresses through this class. It answers unpaid (send throws) unless a test's own call
 * has set it paid, and keeps the address and text of the last message it was given.
 */
public class Connection implements MessageConnection, ConnectionImplementation {

    private static boolean paid = false;
    public static String lastAddress;
    public static String lastText;

    private String address;

    public static void setPaid(boolean value) {
        paid = value;
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) throws IOException {
        lastAddress = address;
        lastText = ((Text) message).text;
        if (!paid) {
            throw new IOException("unpaid");
        }
    }

    public void close() {
    }

    private static class Text implements TextMessage {
        String text;

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
