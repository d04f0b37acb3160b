/*
 * Object factory that returns a new ChannelMessage from MessageCodec through getContentBytes, and
 * null when creation throws.
 */
package app.json;

import codec.binary.ObjectFactory;

final class MessageSupplierFallback extends ObjectFactory {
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
