/*
 * Holds the three fields of an sctpmap value (the port, the protocol text and the stream count)
 * and converts them to and from the space-separated text form. fromString splits on spaces and
 * reads the fields by position, and attributeValue joins them again in the same order, so a parsed
 * value prints back the same way.
 */
package net.oblerex;

import codec.binary.IntegerFormatter;
import codec.binary.JsonReader;
import codec.binary.Messages;

/**
 * The SCTP association of a data section (a=sctpmap:port protocol streams).
 */
public class SctpAttribute extends SdpAttribute
{
    private int port;
    private String protocol;
    private int streamCount;

    public SctpAttribute(int port, String protocol, int streamCount)
    {
        this.port = port;
        this.protocol = protocol;
        this.streamCount = streamCount;
        // The name is fixed here so a directly built attribute prints as sctpmap;
        // SdpAttribute.parse sets the same name again after fromString.
        setAttributeName("sctpmap");
    }

    /**
     * Parses the value after "sctpmap:".
     */
    public static SctpAttribute fromString(String value)
    {
        String[] parts = Messages.split(value, new char[] { ' ' });
        // Fields are taken by position: the first and third parts are parsed as integers, and the
        // middle part is kept as text.
        return new SctpAttribute(JsonReader.parseInt(parts[0]), parts[1], JsonReader.parseInt(parts[2]));
    }

    public int getPort() { return port; }
    public String getProtocol() { return protocol; }
    public int getStreamCount() { return streamCount; }

    @Override
    String attributeValue()
    {
        return Messages.concat(IntegerFormatter.format(port), " ", protocol, " ", IntegerFormatter.format(streamCount));
    }
}
