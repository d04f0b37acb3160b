package app.json;

import codec.binary.Guid;
import codec.binary.ByteArrays;
import codec.binary.JsonIdentifier;
import codec.binary.JsonUtils;

/**
 * Message addressed to a client id, stored in the "fm.notify" extension, with an optional
 * "fm.tag".
 */
public class NotifyMessage extends MessageBase {
    /**
     * Converts the raw JSON string into the message class.
     * @param rawJson The raw JSON string.
     * @return An instance of the NotifyMessage class.
     */
    public static NotifyMessage parse(String rawJson) {
        return MessageCodec.parseResponse(rawJson);
    }

    /**
     * Converts the raw JSON string into the array of message class.
     * @param rawJson The raw JSON string.
     * @return An array of the NotifyMessage class.
     */
    public static NotifyMessage[] parseArray(String rawJson) {
        return MessageCodec.parseResponses(rawJson);
    }

    /**
     * Converts the value of the specified structure into an instance of the class. If null is specified, this method will return null.
     *
     * @param pojoDataObj The specified message.
     * @return An instance of the NotifyMessage class.
     */
    public static NotifyMessage fromPojo(Message pojoDataObj) {
        if(pojoDataObj == null)
            return null;

        NotifyMessage dataObj = new NotifyMessage();
        // getValue() is called unconditionally, so the Message must carry a notify client id.
        dataObj.setNotify(pojoDataObj.getNotifyClientId().getValue());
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
     * @return An array of the NotifyMessage class.
     */
    public static NotifyMessage[] fromPojoArray(Message[] pojoDataObjs) {
        if(pojoDataObjs == null)
            return null;

        // A null element in the input stays null in the output, because fromPojo returns null for
        // it.
        NotifyMessage[] dataArray = new NotifyMessage[ByteArrays.getLength(pojoDataObjs)];
        for (int index = 0; index < ByteArrays.getLength(pojoDataObjs); index++) {
            dataArray[index] = NotifyMessage.fromPojo(pojoDataObjs[index]);
        }

        return dataArray;
    }

    public Guid getNotify() {
        JsonIdentifier temp = JsonUtils.parseBigInteger(super.getExtensionValueJson("fm.notify"));
        // A missing or unparsable extension yields Guid.EMPTY, never null.
        return temp.hasValue() == true ? temp.getValue() : Guid.EMPTY;
    }
    public String getTag() {
        // The tag is stored as a quoted JSON string and unquoted on read.
        return JsonUtils.unquote(super.getExtensionValueJson("fm.tag"));
    }


    public NotifyMessage() {
    }

    public NotifyMessage(Guid notify)
    {
        setNotify(notify);
    }

    public NotifyMessage(Guid notify, String value)
    {
        // The String cast picks the JSON-text overload, not the byte[] overload.
        this(notify, (String)value, null);
    }


    public NotifyMessage(Guid notify, String value, String tag)
    {
        setNotify(notify);
        super.setDataJson(value);
        setTag(tag);
    }


    public NotifyMessage(Guid notify, byte[] data)
    {
        // The byte[] cast picks the binary-data overload, since a null tag alone would be
        // ambiguous.
        this(notify, (byte[])data, null);
    }

    public NotifyMessage(Guid notify, byte[] data, String tag)
    {
        setNotify(notify);
        super.setData(data);
        setTag(tag);
    }
    public void setNotify(Guid val)
    {
        // Stored with the trailing false flag and marked dirty so the change is serialized.
        super.setExtensionValueJson("fm.notify", JsonUtils.toJsonIdentifier(new JsonIdentifier(val)), false);
        super.setDirty(true);
    }
    public void setTag(String val)
    {
        // The tag is written as a quoted JSON string; getTag reverses this.
        super.setExtensionValueJson("fm.tag", JsonUtils.quote(val), false);
        super.setDirty(true);
    }
    /**
     * Converts the current class to the JSON string representation.
     */
    public String toJson() {
        return NotifyMessage.serialize(this);
    }

    /**
     * Converts the value of the specified value to a raw JSON string.
     * @param dataObj The NotifyMessage object to convert to JSON.
     * @return A JSON string that represents the data object.
     */
    public static String serialize(NotifyMessage dataObj) {
        return MessageCodec.serializeResponse(dataObj);
    }

    /**
     * Converts the array of the specified value to a raw JSON string.
     * @param dataObjs The array of NotifyMessage object to convert to JSON.
     * @return A JSON string that represents the data object.
     */
    public static String serializeAll(NotifyMessage[] dataObjs) {
        return MessageCodec.serializeResponses(dataObjs);
    }

    /**
     * Converts the specified value into the structure.
     *
     * @param dataObj The NotifyMessage object to convert into a data object.
     * @return A structure object converted from the NotifyMessage specified.
     */
    public static Message toPojo(NotifyMessage dataObj) {
        if(dataObj == null)
            return null;

        Message pojoDataObj = new Message();
        // Wraps the notify id back into a JsonIdentifier; an empty id is passed through as EMPTY.
        pojoDataObj.setNotifyClientId(new JsonIdentifier(dataObj.getNotify()));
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
     * @param dataObjs The NotifyMessage objects to convert into a data objects.
     * @return An array of structure object converted from the NotifyMessages specified.
     */
    public static Message[] toPojoArray(NotifyMessage[] dataObjs) {
        if(dataObjs == null)
            return null;

        // The output array has the same length as the input, with null elements kept as null.
        Message[] pojoDataObjs = new Message[ByteArrays.getLength(dataObjs)];
        for (int index = 0; index < ByteArrays.getLength(dataObjs); index++) {
            pojoDataObjs[index] = NotifyMessage.toPojo(dataObjs[index]);
        }

        return pojoDataObjs;
    }
}
