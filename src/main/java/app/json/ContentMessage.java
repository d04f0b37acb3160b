/*
 * Request carrying a payload addressed by an id kept in the fm.notify extension, with an optional
 * fm.tag extension and success, failure and complete callbacks. The payload is held either as
 * bytes or as JSON text. Each setter keeps only one form and clears the other. Each getter
 * converts lazily from the other form and caches the result, so once both have been read the two
 * fields agree.
 */
package app.json;

import codec.binary.Guid;
import codec.binary.Callback2;
import codec.binary.DecodeCallback;
import codec.binary.DigestCodec;
import codec.binary.JsonIdentifier;
import codec.binary.JsonUtils;

public class ContentMessage extends Request
{
    byte[] rawData;
    String jsonText;
    /**
     * When the parsed identifier has no value, for example because the extension is absent, this
     * returns Guid.EMPTY rather than null.
     */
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
        	// If decoding fails the cache is set to null, so such text reads as no data and is
        	// decoded again on every later call.
        	DecodeCallback cd = new DecodeCallback(data);
            boolean parsed = DigestCodec.tryDecode(JsonUtils.unquote(text), cd);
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
            // The derived text is the quoted result of DigestCodec.toBase64 on the bytes, cached
            // so later calls skip the encoding.
            text = JsonUtils.quote(DigestCodec.toBase64(data));
            this.jsonText = text;
            return text;
        }

        return null;
    }


    /**
     * Goes through getData, so it also decodes and caches bytes from text and returns false when
     * that text fails to decode.
     */
    public boolean hasData() {
        return getData() != null;
    }

    private Callback2 onSuccess;
    private Callback2 onFailure;
    private Callback2 onComplete;

    public Callback2 getOnSuccess() {
        return onSuccess;
    }
    public Callback2 getOnFailure() {
        return onFailure;
    }
    public Callback2 getOnComplete() {
        return onComplete;
    }



    public String getTag() {
        return JsonUtils.unquote(super.getExtensionValueJson("fm.tag"));
    }


    public ContentMessage(Guid notify, byte[] data)
    {
        this(notify, data, null);
    }


    public ContentMessage(Guid notify, String text)
    {
        this(notify, text, null);
    }

    public ContentMessage(Guid notify, byte[] data, String tag)
    {
        setNotify(notify);
        setData(data);
        setTag(tag);
    }


    public ContentMessage(Guid notify, String text, String tag)
    {
        setNotify(notify);
        setText(text);
        setTag(tag);
    }

    /**
     * Stores the id as a JSON identifier in the fm.notify extension, which getNotify parses back.
     */
    public void setNotify(Guid val)
    {
        super.setExtensionValueJson("fm.notify", JsonUtils.toJsonIdentifier(new JsonIdentifier(val)), false);
    }

    /**
     * Clears the text first so getText re-derives it from the new bytes; passing null leaves the
     * message with no payload.
     */
    public void setData(byte[] value) {
        this.jsonText = null;
        this.rawData = value;
    }

    /**
     * Null is accepted and clears both forms; non-null text must be valid JSON, otherwise the
     * exception escapes unchecked through rethrow.
     */
    public void setText(String value) {
        try {
            if(value != null && !JsonUtils.isValidJson(value))
                throw new java.lang.Exception("The value is not valid JSON.");
            this.jsonText = value;
            this.rawData = null;
        }
        catch (Throwable e) {
			throw rethrow(e);
		}
    }

    public void setOnSuccess(Callback2 callback) {
        onSuccess = callback;
    }
    public void setOnFailure(Callback2 callback) {
        onFailure = callback;
    }
    public void setOnComplete(Callback2 callback) {
        onComplete = callback;
    }


    public void setTag(String val)
    {
        super.setExtensionValueJson("fm.tag", JsonUtils.quote(val), false);
    }


	/**
	 * Throws the given throwable unchanged by casting through an unchecked type parameter, so
	 * setters can raise checked exceptions without declaring them.
	 */
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable t) throws T {
		throw (T)t;
	}

}
