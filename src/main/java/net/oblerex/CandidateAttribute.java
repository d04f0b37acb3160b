/*
 * Holds the fields of an ICE candidate attribute and converts them to and from the SDP value text.
 * fromString reads tokens by position, and attributeValue joins them back with the typ keyword and
 * the optional related address and port. The constructor fixes the attribute name, so only the
 * value varies.
 */
package net.oblerex;

import codec.binary.IntegerFormatter;
import codec.binary.LongFormatter;

/**
 * An ICE candidate line (a=candidate:foundation component transport priority address port typ
 * type [raddr address rport port]), RFC 8839 section 5.1.
 */
public class CandidateAttribute extends SdpAttribute
{
    private String foundation;
    private int component;
    private String transport;
    private long priority;
    private String address;
    private int port;
    private String type;
    /**
     * Null when the candidate has no related address; attributeValue then writes neither raddr nor
     * rport.
     */
    private String relatedAddress;
    /**
     * 0 when no rport token was parsed.
     */
    private int relatedPort;

    public CandidateAttribute(String foundation, int component, String transport, long priority, String address, int port, String type, String relatedAddress, int relatedPort)
    {
        this.foundation = foundation;
        this.component = component;
        this.transport = transport;
        this.priority = priority;
        this.address = address;
        this.port = port;
        this.type = type;
        this.relatedAddress = relatedAddress;
        this.relatedPort = relatedPort;
        setAttributeName("candidate");
    }

    /**
     * Parses the value after "candidate:". Extension pairs after the type are skipped.
     */
    public static CandidateAttribute fromString(String value)
    {
        // Runs of spaces count as one separator. Tokens 0 to 5 are foundation, component,
        // transport, priority, address and port. Token 6, the typ keyword, is not checked, and
        // token 7 is the type. Fewer than eight tokens gives ArrayIndexOutOfBoundsException, and a
        // non-numeric number gives NumberFormatException.
        String[] parts = value.trim().split(" +");
        String relatedAddress = null;
        int relatedPort = 0;
        // Tokens after the type are read as key and value pairs. For example, raddr R rport 9 sets
        // related address R and related port 9. Unknown keys are passed over, and a lone last
        // token is ignored.
        for (int i = 8; i + 1 < parts.length; i += 2)
        {
            if (parts[i].equals("raddr"))
            {
                relatedAddress = parts[i + 1];
            }
            else if (parts[i].equals("rport"))
            {
                relatedPort = Integer.parseInt(parts[i + 1]);
            }
        }
        return new CandidateAttribute(parts[0], Integer.parseInt(parts[1]), parts[2], Long.parseLong(parts[3]), parts[4], Integer.parseInt(parts[5]), parts[7], relatedAddress, relatedPort);
    }

    public String getFoundation() { return foundation; }
    public int getComponent() { return component; }
    public String getTransport() { return transport; }
    public long getPriority() { return priority; }
    public String getAddress() { return address; }
    public int getPort() { return port; }
    public String getType() { return type; }
    public String getRelatedAddress() { return relatedAddress; }
    public int getRelatedPort() { return relatedPort; }

    @Override
    String attributeValue()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(foundation).append(' ').append(IntegerFormatter.format(component)).append(' ').append(transport).append(' ')
            .append(LongFormatter.format(priority)).append(' ').append(address).append(' ').append(IntegerFormatter.format(port))
            .append(" typ ").append(type);
        // The related port goes out only together with a related address; with raddr but no rport
        // it is written as 0.
        if (relatedAddress != null)
        {
            builder.append(" raddr ").append(relatedAddress).append(" rport ").append(IntegerFormatter.format(relatedPort));
        }
        return builder.toString();
    }
}
