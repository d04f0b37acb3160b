/*
 * Wraps a byte array as an OCTET STRING element. The content bytes are the stored array itself,
 * since setBytes and getBytes pass the reference through.
 */
package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.IntHolder;

/**
 * An OCTET STRING: universal tag 4, primitive, the bytes as content.
 */
class Asn1OctetString extends BerElement
{
  public Asn1OctetString(byte[] value)
  {
    setBytes(value);
  }
  
  public Asn1OctetString() { }
  
  @Override
  public byte[] getContentBytes() { return getBytes(); }
  
  @Override
  public void parseHeader(IntHolder tagNumber, IntHolder tagClass, BooleanHolder constructed, BooleanHolder indefinite)
  {
    tagNumber.setValue(4);
    tagClass.setValue(0);
    constructed.setValue(false);
    indefinite.setValue(false);
  }
  
  /**
   * Starts empty, so an element built with the no-argument constructor encodes zero content bytes.
   */
  private byte[] bytes = new byte[0];
  public byte[] getBytes() { return this.bytes; }
  public void setBytes(byte[] value) { this.bytes = value; }
  /**
   * Factory alias of the one-argument constructor; it builds a new element rather than changing an
   * existing one.
   */
  public static Asn1OctetString setContent(byte[] value) { return new Asn1OctetString(value); }
}
