/*
 * Encodes and decodes a STUN peer-address attribute whose port and address are masked with xorKey.
 * TransportBinding reads it for the peer address. parse reads byte 1 as the family (0x01 IPv4,
 * 0x02 IPv6, anything else returns null), bytes 2 and 3 as the masked port, and the next 4 or 16
 * bytes as the masked address. encodeBody writes that layout back, using the key the object was
 * built with.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.Asn1Cast;
import codec.binary.ByteBuffer;
import codec.binary.IntegerFormatter;
import codec.binary.Messages;

class XorPeerAddressAttribute extends StunAttribute {
  private String address;
  private int port;
  private byte[] xorKey;

  public static XorPeerAddressAttribute parse(byte[] attrs, byte[] xorKey) {
    AddressFamily addressFamily = AddressFamily.Unknown;
    if (attrs[1] == 0x01) {
      addressFamily = AddressFamily.IPv4;
    } else if (attrs[1] == 0x02) {
      addressFamily = AddressFamily.IPv6;
    }
    if (Asn1Cast.equalsNullSafe(addressFamily, AddressFamily.Unknown)) {
      return null;
    }
    byte[] rawPort = ArrayCopy.subArray(attrs, 2, 2);
    // The port is unmasked with xorWithMask and the address with applyXorMask; encodeBody pairs
    // the helpers the same way.
    StunAttribute.xorWithMask(rawPort, xorKey);
    int port = ArrayCopy.readUInt16(rawPort, 0);
    // Example: IPv4 reads 4 address bytes at offsets 4 to 7, and IPv6 reads 16 bytes at offsets 4
    // to 19.
    byte[] rawAddress = ArrayCopy.subArray(attrs, 4, Asn1Cast.equalsNullSafe(addressFamily, AddressFamily.IPv4) ? 4
        : 16);
    StunAttribute.applyXorMask(rawAddress, xorKey);
    String address = Messages.empty;
    try {
      address = InetEndpoint.normalize(IpAddressParser.toAddress(rawAddress));
    } catch (Exception e) {
      // When the bytes cannot be turned into an address, IPv4 falls back to
      // StunAttribute.getZeroAddress() and IPv6 to getEmptyText(), so parse still returns an
      // object.
      if (Asn1Cast.equalsNullSafe(addressFamily, AddressFamily.IPv4)) {
        address = StunAttribute.getZeroAddress();
      } else {
        address = StunAttribute.getEmptyText();
      }
    }
    XorPeerAddressAttribute xmaa = new XorPeerAddressAttribute();
    xmaa.setZeroIpv4Bytes(xorKey);
    xmaa.setPort(port);
    xmaa.setZeroAddress(address);
    return xmaa;
  }

  public String getAddress() {
    return address;
  }

  public int getPort() {
    return port;
  }

  public byte[] getXorKey() {
    return xorKey;
  }

  @Override
  byte[] encodeBody() {
    ByteBuffer data = new ByteBuffer();
    // Byte 0 is written as zero and is skipped by parse; the family byte after it is derived from
    // the stored address string.
    data.writeByte((byte)0);
    AddressFamily afi = IpAddressParser.getAddressFamily(getAddress());
    if (Asn1Cast.equalsNullSafe(afi, AddressFamily.IPv4)) {
      data.writeByte((byte)0x01);
    } else if (Asn1Cast.equalsNullSafe(afi, AddressFamily.IPv6)) {
      data.writeByte((byte)0x02);
    }
    byte[] xport = ArrayCopy.toUInt16Bytes(getPort());
    StunAttribute.xorWithMask(xport, getXorKey());
    data.write(xport);
    byte[] xaddress;
    try {
      xaddress = IpAddressParser.toBytes(getAddress());
    } catch (Exception e) {
      // If the address string does not convert, the StunAttribute IPv4 or IPv6 placeholder bytes
      // are masked and written; any family other than IPv4 takes the IPv6 placeholder.
      if (Asn1Cast.equalsNullSafe(afi, AddressFamily.IPv4)) {
        xaddress = StunAttribute.getZeroIpv4Bytes();
      } else {
        xaddress = StunAttribute.getZeroIpv6Bytes();
      }
    }
    StunAttribute.applyXorMask(xaddress, getXorKey());
    data.write(xaddress);
    return data.toArray();
  }

  public void setZeroAddress(String value) {
    this.address = value;
  }

  public void setPort(int value) {
    this.port = value;
  }

  private void setZeroIpv4Bytes(byte[] xorKey) {
    this.xorKey = xorKey;
  }

  private XorPeerAddressAttribute() {
    super();
  }

  public XorPeerAddressAttribute(String address, int port, byte[] xorKey) {
    this();
    // Normalized with InetEndpoint.normalize, as in parse, so parsed and constructed instances
    // store the address in the same form.
    setZeroAddress(InetEndpoint.normalize(address));
    setPort(port);
    setZeroIpv4Bytes(xorKey);
  }

  @Override
  public String toString() {
    return Messages.format("XOR-PEER-ADDRESS {0}:{1}", getAddress(),
        IntegerFormatter.format(Integer.valueOf(getPort())));
  }
}
