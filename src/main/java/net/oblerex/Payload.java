package net.oblerex;

/**
 * Represents the payload data to be sent as relay packets.
 */

public class Payload
{
    /**
     * Creates a new payload object from the given byte data.
     */
    public static Payload fromBytes(byte[] data)
    {
        // Exactly one of data or text is set; the other getter returns null.
        Payload payload = new Payload();
        payload.setData(data);
        return payload;
    }
    
    /**
     * Creates a new payload object from the given string value.
     */
    public static Payload fromString(String data)
    {
        Payload payload = new Payload();
        payload.setText(data);
        return payload;
    }
    
    /**
     * Gets the byte data of the payload.
     */
    public byte[] getData()
    {
        return data;
    }
    
    /**
     * Gets the string value of the payload.
     */
    public String getText()
    {
        return text;
    }
    
    private byte[] data;
    private String text;
    
    /**
     * Private constructor, so instances can only come from the two factory methods.
     */
    private Payload()
    {
    }
    
    /**
     * Stores the caller's array reference, so later changes to that array show in getData.
     */
    private void setData(byte[] value)
    {
        data = value;
    }
    
    private void setText(String value)
    {
        text = value;
    }
}
