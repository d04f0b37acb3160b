/*
 * Object factory whose getContentBytes returns a new Envelope from MessageCodec, or null if
 * creating it throws.
 */
package app.json;

import codec.binary.ObjectFactory;

final class EnvelopeProvider extends ObjectFactory {
    public Envelope create()  {
        try {
            return MessageCodec.newClientStatus();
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
