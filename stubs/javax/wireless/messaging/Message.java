package javax.wireless.messaging;

/**
 * Stand-in for the phone's Wireless Messaging API (JSR 120): a message that a MessageConnection sends.
 */
public interface Message {
}
