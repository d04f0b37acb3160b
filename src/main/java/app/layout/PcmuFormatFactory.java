/*
 * Both create and getContentBytes return a new PCMU codec from AudioStreamController, or null
 * instead of throwing if creation fails.
 */
package app.layout;

import codec.binary.ObjectFactory;

final class PcmuFormatFactory
extends ObjectFactory {
    public AudioCodec create() {
        try {
            return AudioStreamController.createPcmuCodec();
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
