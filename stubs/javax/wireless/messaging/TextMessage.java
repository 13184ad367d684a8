package javax.wireless.messaging;

/**
 * Stand-in for the phone's Wireless Messaging API (JSR 120): a message with a text payload.
 */
public interface TextMessage extends Message {

    void setPayloadText(String data);
}
