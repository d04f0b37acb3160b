/*
 * Carries one received data channel message: the ByteMatcher it arrived on plus either text or
 * bytes, on top of the link details held by ConnectionBase. The setters are package-private, so
 * only package code such as ByteMatcher fills it in; parse and serialize delegate to MessageCodec.
 */
package app.layout;

import net.oblerex.ConnectionBase;

public class DataChannelMessage2 extends ConnectionBase
{
    private ByteMatcher channel;
    private byte[] data;
    private String text;

    public static DataChannelMessage2 parse(String text)
    {
        return MessageCodec.parseHeader(text);
    }

    public ByteMatcher getChannel()
    {
        return this.channel;
    }

    void setChannel(ByteMatcher value)
    {
        this.channel = value;
    }

    public byte[] getData()
    {
        return this.data;
    }

    void setData(byte[] value)
    {
        this.data = value;
    }

    public String getText()
    {
        return this.text;
    }

    void setText(String value)
    {
        this.text = value;
    }

    public String toText()
    {
        return serialize(this);
    }

    public MessageType getType()
    {
        // Text alone decides the type, so a message with neither text nor data still reports
        // Binary.
        if (this.getText() != null)
        {
            return MessageType.String;
        }

        return MessageType.Binary;
    }

    public static String serialize(DataChannelMessage2 value)
    {
        return MessageCodec.formatHeader(value);
    }

    public DataChannelMessage2()
    {
    }
}
