/*
 * SDP attribute named fmtp whose value is the format and its parameters joined by a single space.
 */
package net.oblerex;

import codec.binary.Messages;

/**
 * Format parameters for a payload format (a=fmtp:format parameters).
 */
public class FmtpAttribute extends SdpAttribute
{
    private String format;
    private String parameters;

    public FmtpAttribute(String format, String parameters)
    {
        this.format = format;
        this.parameters = parameters;
        setAttributeName("fmtp");
    }

    public String getFormat() { return format; }
    public String getParameters() { return parameters; }

    @Override
    String attributeValue()
    {
        // For example, format 111 with parameters minptime=10 gives the value 111 minptime=10.
        return Messages.concat(format, " ", parameters);
    }
}
