/*
 * Object factory whose getContentBytes returns a new ChannelMessage from MessageCodec, or null if
 * creating it throws.
 */
package app.json;

import codec.binary.ObjectFactory;

final class MessageSupplier extends ObjectFactory {
    public ChannelMessage create()  {
        try {
            return MessageCodec.newChannelMessage();
        }
        catch (java.lang.Exception ex) {
        }
        return null;
    }
    @Override
    public Object getContentBytes()  {
        return create();
    }
}
