/*
 * Stores one feedback entry for a payload type and renders it as the attribute value. The name is
 * fixed to rtcp-fb at construction.
 */
package net.oblerex;

import codec.binary.IntegerFormatter;
import codec.binary.Messages;

/**
 * An RTCP feedback type for a payload format (a=rtcp-fb:payloadType type subtype).
 */
public class RtcpFeedbackAttribute extends SdpAttribute
{
    private int payloadType;
    private String type;
    private String subtype;

    public RtcpFeedbackAttribute(int payloadType, String type, String subtype)
    {
        this.payloadType = payloadType;
        this.type = type;
        this.subtype = subtype;
        setAttributeName("rtcp-fb");
    }

    public int getPayloadType() { return payloadType; }
    public String getType() { return type; }
    public String getSubtype() { return subtype; }

    @Override
    String attributeValue()
    {
        // Fields are joined with single spaces, payload type first: payload type 96, type "nack"
        // and subtype "pli" give "96 nack pli".
        return Messages.concat(IntegerFormatter.format(payloadType), " ", type, " ", subtype);
    }
}
