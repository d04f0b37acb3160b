/*
 * Text element with a fixed primitive, universal-class header of tag 12, matching
 * AttributeCodes.utf8StringTag; all encoding goes through Charsets.
 */
package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.ByteArrays;
import codec.binary.Charsets;
import codec.binary.IntHolder;

class Utf8String extends BerElement
{
  public Utf8String(String value)
  {
    setText(value);
  }
  
  public Utf8String() { }
  
  @Override
  public byte[] getContentBytes() { return Charsets.getInstance().encode(getText()); }
  
  @Override
  public void parseHeader(IntHolder tagNumber, IntHolder tagClass, BooleanHolder constructed, BooleanHolder indefinite)
  {
    tagNumber.setValue(12);
    tagClass.setValue(0);
    constructed.setValue(false);
    indefinite.setValue(false);
  }
  
  private String text;
  public String getText() { return this.text; }
  /**
   * Static factory, not a setter: decodes the whole array into a new element and leaves existing
   * ones untouched.
   */
  public static Utf8String setContent(byte[] value) { return new Utf8String(Charsets.getInstance().decodeRange(value, 0, ByteArrays.length(value))); }
  public void setText(String value) { this.text = value; }
}
