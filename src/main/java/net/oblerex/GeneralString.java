/*
 * BER element for a GeneralString: it encodes its text through the shared Charsets instance as
 * content bytes and reports a fixed header.
 */
package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.ByteArrays;
import codec.binary.Charsets;
import codec.binary.IntHolder;

/**
 * General string: universal tag 27 (generalStringTag), primitive, definite length.
 */
class GeneralString extends BerElement
{
  public GeneralString(String value)
  {
    setText(value);
  }
  
  public GeneralString() { }
  
  @Override
  public byte[] getContentBytes() { return Charsets.getInstance().encode(getText()); }
  
  @Override
  public void parseHeader(IntHolder tagNumber, IntHolder tagClass, BooleanHolder constructed, BooleanHolder indefinite)
  {
    // Fills the out-holders with a fixed header rather than reading one: tag 27, class 0
    // (universal), primitive, definite length.
    tagNumber.setValue(27);
    tagClass.setValue(0);
    constructed.setValue(false);
    indefinite.setValue(false);
  }
  
  private String text;
  public String getText() { return this.text; }
  /**
   * Decodes the whole array, from offset 0 to its full length.
   */
  public static GeneralString fromContent(byte[] value) { return new GeneralString(Charsets.getInstance().decodeRange(value, 0, ByteArrays.length(value))); }
  public void setText(String value) { this.text = value; }
}
