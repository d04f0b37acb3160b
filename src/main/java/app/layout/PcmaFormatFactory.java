/*
 * Both create and getContentBytes return a new PCMA codec from AudioStreamController, or null
 * instead of throwing if creation fails.
 */
package app.layout;

import codec.binary.ObjectFactory;

final class PcmaFormatFactory
extends ObjectFactory {
    public AudioCodec create() {
        try {
            return AudioStreamController.createPcmaCodec();
        }
        catch (Exception ex) {
            return null;
        }
    }

    @Override
    public Object getContentBytes() {
        return this.create();
    }
}
