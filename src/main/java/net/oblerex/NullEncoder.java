/*
 * Implements the ASN.1 NULL as a BerElement. It reports a universal, primitive tag 5 header and
 * empty content, so the shared encoding comes out as two bytes.
 */
package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.IntHolder;

/**
 * The ASN.1 NULL: universal tag 5 with no content.
 */
class NullEncoder extends BerElement
{
  public NullEncoder() { }
  
  @Override
  public byte[] getContentBytes() { return new byte[0]; }
  
  @Override
  public void parseHeader(IntHolder tagNumber, IntHolder tagClass, BooleanHolder constructed, BooleanHolder indefinite)
  {
    // The header goes out through the holders: tag 5, class 0 (universal), primitive, definite
    // length.
    tagNumber.setValue(5);
    tagClass.setValue(0);
    constructed.setValue(false);
    indefinite.setValue(false);
  }
  
  /** The encoded element, 05 00. */
  public byte[] encode() { return getEncoded(); }
  
  public static NullEncoder fromContent(byte[] value) { return new NullEncoder(); }
}
