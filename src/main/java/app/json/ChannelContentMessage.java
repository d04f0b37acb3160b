package app.json;

import codec.binary.Callback2;
import codec.binary.DecodeCallback;
import codec.binary.DigestCodec;
import codec.binary.JsonUtils;
import codec.binary.Messages;

/**
 * Channel request that carries either bytes or JSON text, with callbacks.
 */
public class ChannelContentMessage extends Request {
    String channelName;
    byte[] rawData;
    String jsonText;
    /**
     * Name of the channel.
     */
    public String getChannel() {
        return this.channelName;
    }
    
    /**
     * Binary data of the message.
     */
    public byte[] getData() {
        byte[] data = this.rawData;
        String text = this.jsonText;
        
        if(data != null) {
            return data;
        }
        // decode the binary data from the JSON text and cache it
        if(text != null) {
        	// Base64 decode of the unquoted text; a failure caches null while the text stays set.
        	DecodeCallback cd = new DecodeCallback(data);
            boolean parsed = DigestCodec.tryDecode(JsonUtils.unquote(text), cd);
            data = (byte[])cd.getValue();
            if(!parsed) {
                data = null;
            }
            this.rawData = data;
            return data;
        }
        return null;
    }

    /**
     * The message as a raw JSON string.
     */
    public String getText() {
        String text = this.jsonText;
        byte[] data = this.rawData;
        if(text != null) {
            return text;
        }
        if(data != null) {
            // Encodes as a quoted base64 JSON string so it can be embedded as JSON.
            text = JsonUtils.quote(DigestCodec.toBase64(data));
            this.jsonText = text;
            return text;
        }
        return null;
    }



    /**
     * Whether the message has binary data.
     */
    public boolean hasData() {
        // Can trigger a decode and cache it, so it is not free for text payloads.
        return this.getData() != null;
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


    /**
     * 
     * @param channel Name of the channel.
     * @param data Binary data of the message.
     */
    public ChannelContentMessage(String channel, byte[] data)
    {
        this(channel, data, null);
    }

    /**
     * 
     * @param channel Name of the channel.
     * @param text Raw JSON string of the message.
     */
    public ChannelContentMessage(String channel, String text)
    {
        this(channel, text, null);
    }

    /**
     * 
     * @param channel Name of the channel.
     * @param data Binary data of the message.
     * @param tag An application defined tag.
     */
    public ChannelContentMessage(String channel, byte[] data, String tag)
    {
        this.setChannel(channel);
        this.setData(data);
        this.setTag(tag);
    }

    /**
     * 
     * @param channel Name of the channel.
     * @param text Raw JSON string of the message.
     * @param tag An application defined tag.
     */
    public ChannelContentMessage(String channel, String text, String tag)
    {
        this.setChannel(channel);
        this.setText(text);
        this.setTag(tag);
    }

    /**
     * Name of the channel.
     */
    public void setChannel(String val)
    {
        try {
            DecodeCallback parseError = new DecodeCallback(null);
            boolean parsed = ChannelValidator.isValid(val, parseError);
            String error = (String)parseError.getValue();
            if(!parsed) {
                throw new java.lang.Exception(Messages.format("Invalid channel. {0}", (Object)error));
            }
            this.channelName = val;
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        }
    }

    /**
     * Binary data of the message.
     */
    public void setData(byte[] value) {
        // Only one representation is authoritative at a time.
        this.jsonText = null;
        this.rawData = value;
    }

    /**
     * The message as a raw JSON string.
     */
    public void setText(String value) {
        // Null text is allowed; non-JSON text throws, and the exception is rethrown unchecked.
        try {
            if(value != null && !JsonUtils.isValidJson(value)) {
                throw new java.lang.Exception("The value is not valid JSON.");
            }
            this.jsonText = value;
            this.rawData = null;
        }
        catch (Throwable e) {
			throw rethrow(e);
		}
    }

    public void setOnSuccess(Callback2 callback) {
        this.onSuccess = callback;
    }

    public void setOnFailure(Callback2 callback) {
        this.onFailure = callback;
    }

    public void setOnComplete(Callback2 callback) {
        this.onComplete = callback;
    }

    /**
     * An application defined tag.
     */
    public void setTag(String val)
    {
        super.setExtensionValueJson("fm.tag", JsonUtils.quote(val), false);
    }

	private static <T extends Throwable> RuntimeException rethrow(
			Throwable t) throws T {
		throw (T)t;
	}
}
