/*
 * Holds one rtpmap payload format. fromString parses it from the attribute value, and
 * attributeValue writes it back as "payloadType encodingName/clockRate[/encodingParameters]" under
 * the name the constructor sets.
 */
package net.oblerex;

import codec.binary.IntegerFormatter;
import codec.binary.JsonReader;
import codec.binary.LongFormatter;
import codec.binary.Messages;

/**
 * An RTP payload format (a=rtpmap:payloadType encodingName/clockRate[/encodingParameters]).
 */
public class MediaFormatAttribute extends SdpAttribute
{
    private int payloadType;
    private String encodingName;
    private long clockRate;
    private String encodingParameters;

    public MediaFormatAttribute(int payloadType, String encodingName, long clockRate, String encodingParameters)
    {
        this.payloadType = payloadType;
        this.encodingName = encodingName;
        this.clockRate = clockRate;
        this.encodingParameters = encodingParameters;
        // The name is fixed here, so every instance renders as an rtpmap attribute whatever the
        // constructor arguments.
        setAttributeName("rtpmap");
    }

    /**
     * Parses the value after "rtpmap:".
     */
    public static MediaFormatAttribute fromString(String value)
    {
        // The payload type is the text before the first space, and the rest is split on slashes.
        // For "96 opus/48000/2" this gives 96 and ["opus", "48000", "2"], so parts[2] becomes the
        // encoding parameters, while "0 PCMU/8000" leaves them null.
        int index = Messages.indexOf(value, " ");
        String[] parts = Messages.split(value.substring(index + 1), new char[] { '/' });
        return new MediaFormatAttribute(JsonReader.parseInt(Messages.substring(value, 0, index)), parts[0], JsonReader.parseLong(parts[1]), (parts.length > 2) ? parts[2] : null);
    }

    public int getPayloadType() { return payloadType; }
    public String getEncodingName() { return encodingName; }
    public long getClockRate() { return clockRate; }
    public String getEncodingParameters() { return encodingParameters; }

    @Override
    String attributeValue()
    {
        String text = Messages.concat(IntegerFormatter.format(payloadType), " ", encodingName, "/", LongFormatter.format(clockRate));
        // Null or empty parameters add no trailing slash, so "0 PCMU/8000" comes back out
        // unchanged.
        if (Messages.isNullOrEmpty(encodingParameters))
        {
            return text;
        }
        return Messages.concat(text, "/", encodingParameters);
    }
}
