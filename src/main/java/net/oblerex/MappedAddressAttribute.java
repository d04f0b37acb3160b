/*
 * Attribute holding an address string and a port, converted to and from a value laid out as a
 * leading byte, a family byte, a two-byte port and 4 or 16 address bytes. parse maps family 1 to
 * IPv4 and 2 to IPv6 and returns null for any other value. encodeBody works out the family again
 * from the stored string rather than keeping the parsed one. Both directions fall back to fixed
 * substitutes from StunAttribute when an address cannot be converted.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.Asn1Cast;
import codec.binary.ByteBuffer;
import codec.binary.IntegerFormatter;
import codec.binary.Messages;

class MappedAddressAttribute extends StunAttribute {


    /**
     * Reads the family from the second byte and ignores the first, which encodeBody always writes
     * as zero.
     */
    public static MappedAddressAttribute parse(byte[] value) {
        AddressFamily addressFamily = AddressFamily.Unknown;
        if (value[1] == 1) {
            addressFamily = AddressFamily.IPv4;
        } else if (value[1] == 2) {
            addressFamily = AddressFamily.IPv6;
        }

        if (Asn1Cast.equalsNullSafe(addressFamily, AddressFamily.Unknown)) {
            return null;
        }

        int port = ArrayCopy.readUnsignedShort(value, 2);
        // Takes 4 bytes at offset 4 for IPv4 and 16 for IPv6, so an IPv6 value needs 20 bytes in
        // all, and an IPv4 value needs 8.
        byte[] addressBytes = ArrayCopy.subArray(value, 4, Asn1Cast.equalsNullSafe(addressFamily, AddressFamily.IPv4) ? 4 : 16);
        String address = Messages.empty;
        // If the bytes cannot be turned into a normalized address string, IPv4 falls back to
        // StunAttribute.getZeroAddress and IPv6 to StunAttribute.getEmptyText, so the parse still
        // yields an attribute.
        try {
            address = InetEndpoint.normalize(IpAddressParser.toAddress(addressBytes));
        } catch (Exception ex) {
            if (Asn1Cast.equalsNullSafe(addressFamily, AddressFamily.IPv4)) {
                address = StunAttribute.getZeroAddress();
            } else {
                address = StunAttribute.getEmptyText();
            }
        }

        MappedAddressAttribute attribute = new MappedAddressAttribute();
        attribute.setPort(port);
        // Stores the normalized or fallback address string in the address field.
        attribute.setZeroAddress(address);
        return attribute;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    @Override
    byte[] encodeBody() {
        // Writes a zero byte, then 1 for an IPv4 or 2 for an IPv6 address string, then the port,
        // then the address bytes, in the same order parse reads them.
        ByteBuffer buffer = new ByteBuffer();
        buffer.appendByte((byte) 0);
        AddressFamily addressFamily = IpAddressParser.getAddressFamily(this.getAddress());
        if (Asn1Cast.equalsNullSafe(addressFamily, AddressFamily.IPv4)) {
            buffer.appendByte((byte) 1);
        } else if (Asn1Cast.equalsNullSafe(addressFamily, AddressFamily.IPv6)) {
            buffer.appendByte((byte) 2);
        }

        buffer.appendBytes(ArrayCopy.unsignedShortToBytes(this.getPort()));
        byte[] addressBytes = null;
        // When the stored string cannot be converted, zero bytes are written instead: the IPv4
        // size for an IPv4 family and the IPv6 size for every other family.
        try {
            addressBytes = IpAddressParser.toBytes(this.getAddress());
        } catch (Exception ex) {
            if (Asn1Cast.equalsNullSafe(addressFamily, AddressFamily.IPv4)) {
                addressBytes = StunAttribute.getZeroIpv4Bytes();
            } else {
                addressBytes = StunAttribute.getZeroIpv6Bytes();
            }

        }

        buffer.appendBytes(addressBytes);
        return buffer.toArray();
    }

    public void setZeroAddress(String value) {
        this.address = value;
    }

    public void setPort(int value) {
        this.port = value;
    }

    private MappedAddressAttribute() {
    }

    /**
     * Normalizes through InetEndpoint.normalize, the same step parse applies, so both ways of
     * building the attribute store the same form.
     */
    public MappedAddressAttribute(String address, int port) {
        this.setZeroAddress(InetEndpoint.normalize(address));
        this.setPort(port);
    }

    @Override
    public String toString() {
        return Messages.format("MAPPED-ADDRESS {0}:{1}", (Object) this.getAddress(), (Object) IntegerFormatter.format(this.getPort()));
    }

    private String address;
    private int port;
}
