/*
 * Carrier with a payload addressed by an fm.notify id and an optional fm.tag extension, both only
 * read here. The package-private payload fields are filled from outside. getData decodes and
 * caches bytes from the JSON text, and getText encodes and caches quoted base64 text from the
 * bytes. hasData is true when bytes exist or the text decodes.
 */
package app.json;

import codec.binary.Guid;
import codec.binary.DecodeCallback;
import codec.binary.DigestCodec;
import codec.binary.JsonIdentifier;
import codec.binary.JsonUtils;

public class ContentRecord extends Carrier
{
    byte[] rawData;
    String jsonText;
    public Guid getNotify()
    {
        JsonIdentifier temp = JsonUtils.parseBigInteger(super.getExtensionValueJson("fm.notify"));
        return temp.hasValue() == true ? temp.getValue() : Guid.EMPTY;
    }

    public byte[] getData()
    {
        byte[] data = this.rawData;
        String text = this.jsonText;
        
        if(data != null)
            return data;

        // decode the binary data from the JSON text and cache it
        if(text != null) {
        	DecodeCallback cd = new DecodeCallback(data);
            boolean parsed = DigestCodec.tryDecode(JsonUtils.unquote(text), cd);
            // A failed decode caches null, so text that does not decode reads as no data and is
            // decoded again on each call.
            data = (byte[])cd.getValue();
            if(!parsed)
                data = null;
            this.rawData = data;
            return data;
        }

        return null;
    }


    public String getText()
    {
        String text = this.jsonText;
        byte[] data = this.rawData;

        if(text != null)
            return text;

        
        if(data != null) {
            text = JsonUtils.quote(DigestCodec.toBase64(data));
            this.jsonText = text;
            return text;
        }

        return null;
    }


    public boolean hasData() {
        return getData() != null;
    }


    public String getTag() {
        return JsonUtils.unquote(super.getExtensionValueJson("fm.tag"));
    }

}
