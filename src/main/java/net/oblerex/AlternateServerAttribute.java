/*
 * Holds an address string and a port, and converts them to and from an attribute body. The body is
 * laid out as a first byte that parse does not read and encodeBody writes as 0, a family byte (1
 * for IPv4, 2 for IPv6), a two-byte port, and then 4 or 16 address bytes. parse builds an instance
 * from such a body through the private constructor. encodeBody writes the same layout, and
 * StunAttribute.encode adds the type and length header around it.
 */
package net.oblerex;

class AlternateServerAttribute extends StunAttribute
{
    public static AlternateServerAttribute parse(byte[] data)
    {
        AddressFamily family = AddressFamily.Unknown;

        // Only byte 1 selects the family, so any value in byte 0 is accepted. A body shorter than
        // two bytes throws here, and AlternateServerDecoder turns that exception into null.
        if (data[1] == 1)
        {
            family = AddressFamily.IPv4;
        }
        else if (data[1] == 2)
        {
            family = AddressFamily.IPv6;
        }
        else
        {
            family = AddressFamily.Unknown;
        }

        // Any family byte other than 1 or 2 ends parsing with null before the port or address are
        // read.
        if (codec.binary.Asn1Cast.equalsNullSafe(family, AddressFamily.Unknown))
        {
            return null;
        }

        int port = codec.binary.ArrayCopy.readUnsignedShort(data, 2);
        // The address starts at offset 4 and takes 4 bytes for IPv4 or 16 for IPv6, so a complete
        // body is 8 or 20 bytes long.
        byte[] addrBytes = codec.binary.ArrayCopy.copyRange(data, 4, codec.binary.Asn1Cast.equalsNullSafe(family, AddressFamily.IPv4) ? 4 : 16);
        String address = codec.binary.Messages.empty;

        try
        {
            address = InetEndpoint.normalize(IpAddressParser.toAddress(addrBytes));
        }
        catch (Exception ignored)
        {
            if (codec.binary.Asn1Cast.equalsNullSafe(family, AddressFamily.IPv4))
            {
                address = StunAttribute.getZeroAddress();
            }
            else
            {
                address = StunAttribute.getEmptyText();
            }
        }

        AlternateServerAttribute attr = new AlternateServerAttribute();
        attr.setPort(port);
        attr.setAddress(address);

        return attr;
    }

    private String address;
    private int port;

    public String getAddress()
    {
        return address;
    }

    public int getPort()
    {
        return port;
    }

    @Override
    byte[] encodeBody()
    {
        codec.binary.ByteBuffer buffer = new codec.binary.ByteBuffer();
        buffer.write((byte) 0);

        // The family comes from the stored address string, not from the byte parse saw, so an
        // address replaced through setAddress chooses its own family byte.
        AddressFamily family = IpAddressParser.getAddressFamily(getAddress());

        if (codec.binary.Asn1Cast.equalsNullSafe(family, AddressFamily.IPv4))
        {
            buffer.write((byte) 1);
        }
        else if (codec.binary.Asn1Cast.equalsNullSafe(family, AddressFamily.IPv6))
        {
            buffer.write((byte) 2);
        }

        buffer.write(codec.binary.ArrayCopy.toShortBytes(getPort()));
        byte[] bytes;

        try
        {
            bytes = IpAddressParser.toBytes(getAddress());
        }
        catch (Exception ignored)
        {
            if (codec.binary.Asn1Cast.equalsNullSafe(family, AddressFamily.IPv4))
            {
                bytes = StunAttribute.getZeroIpv4Bytes();
            }
            else
            {
                bytes = StunAttribute.getZeroIpv6Bytes();
            }
        }

        buffer.write(bytes);

        return buffer.toByteArray();
    }

    /**
     * Stores the string as given; parse and the public constructor normalize it through
     * InetEndpoint.normalize first, but this setter does not.
     */
    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    /**
     * Used by parse, which fills both fields through the setters.
     */
    private AlternateServerAttribute()
    {
        super();
    }
    
    public AlternateServerAttribute(String address, int port)
    {
        super();
        this.setAddress(InetEndpoint.normalize(address));
        this.setPort(port);
    }

    @Override
    public String toString()
    {
        return codec.binary.Messages.format("ALTERNATE-SERVER {0}:{1}", (Object) this.getAddress(), (Object) codec.binary.IntegerFormatter.format(Integer.valueOf(this.getPort())));
    }
}
