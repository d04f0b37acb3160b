/*
 * Listener that applies each key and value event to a ChannelMessage through MessageCodec,
 * swallowing exceptions; other input types fail at the cast.
 */
package app.json;

import codec.binary.Listener;

final class MessageWriter extends Listener {
    public void write(ChannelMessage input, String key, String val) {
        try {
            MessageCodec.applyChannelMessageField(input, key, val);
        }
        catch (java.lang.Exception ex) {
        }
    }
    @Override
    public void onEvent(Object input, String key, String val)  {
        write((ChannelMessage)input, key, val);
    }
}
