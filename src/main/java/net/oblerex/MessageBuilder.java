/*
 * Default builder whose build returns null; the factories in the Message registry override it.
 */
package net.oblerex;

public class MessageBuilder {
    public Message build(RawMessageHeader data) {
        return null;
    }
}
