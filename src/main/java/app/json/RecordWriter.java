package app.json;

import codec.binary.Listener;

final class RecordWriter extends Listener {
    public void write(DataRecord input, String key, String val) {
        try {
            // Failures for a single property are swallowed so the remaining properties still get
            // read.
            JsonSerializer.readRecordProperty(input, key, val);
        }
        catch (java.lang.Exception ex) {
        }
    }
    /**
     * Casts to DataRecord; a wrong object type throws here, outside the swallowing try.
     */
    @Override
    public void onEvent(Object input, String key, String val)  {
        write((DataRecord)input, key, val);
    }
}
