package app.json;

import codec.binary.JsonIdentifier;
import codec.binary.LazyValue;
import codec.binary.DecodeCallback;
import codec.binary.MapUtil;
import java.util.HashMap;

/**
 * Headers plus an optional numeric id held as meta.
 */
public class Envelope extends LazyValue {
    /**
     * Converts the raw JSON string into the message class.
     * @param rawJson The raw JSON string.
     * @return An instance of the Envelope class.
     */
    public static Envelope parse(String rawJson) {
        return MessageCodec.parseClientStatus(rawJson);
    }

    private HashMap headers;
    /**
     * The headers of the envelope.
     */
    public HashMap getHeaders() {
        return this.headers;
    }
    /**
     * Returns null when there are no headers or the key is absent; the map values must be
     * JsonProperty.
     */
    public String getHeader(String key) {
        if(this.getHeaders() == null) {
            return null;
        }
        DecodeCallback value = new DecodeCallback(null);
        boolean found = MapUtil.tryGetValue(this.getHeaders(), key, value);
        // The cast happens before the found check, so a non-JsonProperty value throws even when
        // the key is missing.
        JsonProperty property = (JsonProperty)value.getValue();
        if(!found) {
            return null;
        }
        return property.getValue();
    }


    /**
     * Starts as an empty JsonIdentifier so getMeta().hasValue() is usable without a null check.
     */
    private JsonIdentifier meta = new JsonIdentifier();
    public JsonIdentifier getMeta()
    {
        return meta;
    }

    public Envelope()
    {
        setHeaders(new HashMap());
    }

    /**
     * Takes the headers map as given and may store null, which getHeader tolerates.
     */
    public Envelope(JsonIdentifier notify, HashMap headers)
    {
        setMeta(notify);
        setHeaders(headers);
    }

    public void setHeaders(HashMap val){
        this.headers = val;
    }
    public void setMeta(JsonIdentifier val)
    {
        this.meta = val;
    }

    /**
     * Converts the current class to the JSON string representation.
     */
    public String toJson() {
        return Envelope.serialize(this);
    }

    /**
     * Converts the value of the specified value to a raw JSON string.
     * @param dataObj The Envelope object to convert to JSON.
     * @return A JSON string that represents the data object.
     */
    public static String serialize(Envelope dataObj) {
        return MessageCodec.serializeClientStatus(dataObj);
    }
}
