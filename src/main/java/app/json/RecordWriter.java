package app.json;

import codec.binary.Listener;

final class RecordWriter extends Listener {
    public void write(TopicFilter input, String key, String val) {
        try {
            // Failures for a single property are swallowed so the remaining properties still get
            // read.
            MessageCodec.applyTransport(input, key, val);
        }
        catch (java.lang.Exception ex) {
        }
    }
    /**
     * Casts to TopicFilter; a wrong object type throws here, outside the swallowing try.
     */
    @Override
    public void onEvent(Object input, String key, String val)  {
        write((TopicFilter)input, key, val);
    }
}
