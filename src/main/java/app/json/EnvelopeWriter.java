/*
 * Listener that applies each key and value event to an Envelope through MessageCodec, swallowing
 * exceptions; a non-Envelope input still fails at the cast.
 */
package app.json;

import codec.binary.Listener;

final class EnvelopeWriter extends Listener {
    public void write(Envelope input, String key, String val) {
        try {
            MessageCodec.applyClientStatusField(input, key, val);
        }
        catch (java.lang.Exception ex) {
        }
    }
    @Override
    public void onEvent(Object input, String key, String val)  {
        write((Envelope)input, key, val);
    }
}
