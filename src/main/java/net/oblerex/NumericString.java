/*
 * Implements the ASN.1 NumericString as a BerElement. Its content is the text encoded by the
 * shared Charsets instance, and fromContent decodes content bytes back into text.
 */
package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.ByteArrays;
import codec.binary.Charsets;
import codec.binary.IntHolder;

/**
 * Numeric string: universal tag 18 (numericStringTag), primitive, definite length.
 */
class NumericString extends BerElement
{
  public NumericString(String value)
  {
    setText(value);
  }
  
  public NumericString() { }
  
  @Override
  public byte[] getContentBytes() { return Charsets.getInstance().encode(getText()); }
  
  @Override
  public void parseHeader(IntHolder tagNumber, IntHolder tagClass, BooleanHolder constructed, BooleanHolder indefinite)
  {
    // These out-parameters describe the header for the content: tag 18, class 0 (universal),
    // primitive, definite length.
    tagNumber.setValue(18);
    tagClass.setValue(0);
    constructed.setValue(false);
    indefinite.setValue(false);
  }
  
  private String text;
  public String getText() { return this.text; }
  /**
   * Decodes from offset 0 over the full array length, so every content byte becomes part of the
   * text.
   */
  public static NumericString fromContent(byte[] value) { return new NumericString(Charsets.getInstance().decodeRange(value, 0, ByteArrays.length(value))); }
  public void setText(String value) { this.text = value; }
}
