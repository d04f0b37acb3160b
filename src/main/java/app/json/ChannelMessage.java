package app.json;

import codec.binary.ByteArrays;
import codec.binary.DecodeCallback;
import codec.binary.JsonUtils;
import codec.binary.Messages;

/**
 * Message published to a named channel, with optional data and a tag.
 */
public class ChannelMessage extends MessageBase {
    /**
     * Converts the raw JSON string into the message class.
     * @param rawJson The raw JSON string.
     * @return An instance of the ChannelMessage class.
     */
    public static ChannelMessage parse(String rawJson) {
        return MessageCodec.parseChannelMessage(rawJson);
    }

    /**
     * Converts the raw JSON string into the array of message class.
     * @param rawJson The raw JSON string.
     * @return An array of the ChannelMessage class.
     */
    public static ChannelMessage[] parseArray(String rawJson) {
        return MessageCodec.parseChannelMessages(rawJson);
    }

    /**
     * Converts the value of the specified structure into an instance of the class. If null is specified, this method will return null.
     *
     * @param pojoDataObj The specified message.
     * @return An instance of the ChannelMessage class.
     */
    public static ChannelMessage fromPojo(Message pojoDataObj) {
        if(pojoDataObj == null)
            return null;

        ChannelMessage dataObj = new ChannelMessage();
        // Goes through setChannel, so validation may throw for an invalid channel from the source
        // Message.
        dataObj.setChannel(pojoDataObj.getChannel());
        dataObj.setDataJson(pojoDataObj.getDataJson());
        dataObj.setId(pojoDataObj.getId());
        dataObj.setTimestamp(pojoDataObj.getTimestamp());
        dataObj.setSuccessful(pojoDataObj.getSuccessful());
        dataObj.setExtensions(pojoDataObj.getExtensions());
        return dataObj;
    }

    /**
     * Converts the value of the specified structure into an array of class. If null is specified, this method will return null.
     *
     * @param pojoDataObjs The specified structures.
     * @return An array of the ChannelMessage class.
     */
    public static ChannelMessage[] fromPojoArray(Message[] pojoDataObjs) {
        if(pojoDataObjs == null)
            return null;

        // The output matches the input length, and null entries stay null.
        ChannelMessage[] dataArray = new ChannelMessage[ByteArrays.getLength(pojoDataObjs)];
        for (int index = 0; index < ByteArrays.getLength(pojoDataObjs); index++) {
            dataArray[index] = ChannelMessage.fromPojo(pojoDataObjs[index]);
        }

        return dataArray;
    }

    private String channel;
    public String getChannel() {
        return channel;
    }
    public String getTag() {
        return JsonUtils.unquote(super.getExtensionValueJson("fm.tag"));
    }


    public ChannelMessage() {
    }

    public ChannelMessage(String channel)
    {
        setChannel(channel);
    }

    public ChannelMessage(String channel, String value)
    {
        // The String cast selects the JSON-text constructor.
        this(channel, (String)value, null);
    }


    public ChannelMessage(String channel, String value, String tag)
    {
        setChannel(channel);
        super.setDataJson(value);
        setTag(tag);
    }


    public ChannelMessage(String channel, byte[] data)
    {
        // The byte[] cast selects the binary-data constructor.
        this(channel, (byte[])data, null);
    }

    public ChannelMessage(String channel, byte[] data, String tag)
    {
        setChannel(channel);
        super.setData(data);
        setTag(tag);
    }
    /**
     * Null clears the channel without validation; other values are validated.
     */
    public void setChannel(String val) {
        try {
            if(val == null) {
                this.channel = val;
                super.setDirty(true);
                return;
            }
            
            DecodeCallback channel = new DecodeCallback(null);
            // The validator reports its error text through the callback holder.
            boolean parsed = ChannelValidator.isValid(val, channel);
            String parseError = (String)channel.getValue();
            // An invalid channel throws only when validation is enabled; otherwise it is stored
            // anyway.
            if(super.getValidate() && !parsed) {
                throw new java.lang.Exception(Messages.format("Invalid channel. {0}", (Object)parseError));
            }
            
            this.channel = val;
            super.setDirty(true);
        }
        catch (Throwable e) {
		    // Rethrows the checked exception unchecked, so callers see it without a throws clause.
		    throw rethrow(e);
        }
    }
    public void setTag(String val)
    {
        // The tag is stored quoted in "fm.tag"; marking the message dirty ensures it is
        // serialized.
        super.setExtensionValueJson("fm.tag", JsonUtils.quote(val), false);
        super.setDirty(true);
    }
    /**
     * Converts the current class to the JSON string representation.
     */
    public String toJson() {
        return ChannelMessage.serialize(this);
    }

    /**
     * Converts the value of the specified value to a raw JSON string.
     * @param dataObj The ChannelMessage object to convert to JSON.
     * @return A JSON string that represents the data object.
     */
    public static String serialize(ChannelMessage dataObj) {
        return MessageCodec.serializeChannelMessage(dataObj);
    }

    /**
     * Converts the array of the specified value to a raw JSON string.
     * @param dataObjs The array of ChannelMessage object to convert to JSON.
     * @return A JSON string that represents the data object.
     */
    public static String serializeAll(ChannelMessage[] dataObjs) {
        return MessageCodec.serializeChannelMessages(dataObjs);
    }

    /**
     * Converts the specified value into the structure.
     *
     * @param dataObj The ChannelMessage object to convert into a data object.
     * @return A structure object converted from the ChannelMessage specified.
     */
    public static Message toPojo(ChannelMessage dataObj) {
        if(dataObj == null)
            return null;

        Message pojoDataObj = new Message();
        // Copies field by field, so the same extensions object is passed to the new Message.
        pojoDataObj.setChannel(dataObj.getChannel());
        pojoDataObj.setDataJson(dataObj.getDataJson());
        pojoDataObj.setId(dataObj.getId());
        pojoDataObj.setTimestamp(dataObj.getTimestamp());
        pojoDataObj.setSuccessful(dataObj.getSuccessful());
        pojoDataObj.setExtensions(dataObj.getExtensions());
        
        return pojoDataObj;
    }

    /**
     * Converts the specified value into the structure array.
     *
     * @param dataObjs The ChannelMessage objects to convert into a data objects.
     * @return An array of structure object converted from the ChannelMessages specified.
     */
    public static Message[] toPojoArray(ChannelMessage[] dataObjs) {
        if(dataObjs == null)
            return null;

        Message[] pojoDataObjs = new Message[ByteArrays.getLength(dataObjs)];
        for (int index = 0; index < ByteArrays.getLength(dataObjs); index++) {
            pojoDataObjs[index] = ChannelMessage.toPojo(dataObjs[index]);
        }

        return pojoDataObjs;
    }

	/**
	 * Lets checked exceptions escape from methods that declare none.
	 */
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable t) throws T {
		throw (T)t;
	}
}
