/*
 * String element that encodes its text through Charsets and reports a fixed universal-class,
 * primitive header with tag 28.
 */
package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.ByteArrays;
import codec.binary.Charsets;
import codec.binary.IntHolder;

class BmpString extends BerElement
{
  public BmpString(String value)
  {
    setText(value);
  }
  
  public BmpString() { }
  
  /**
   * Character conversion is delegated to the shared Charsets instance; this class adds no encoding
   * of its own.
   */
  @Override
  public byte[] getContentBytes() { return Charsets.getInstance().encode(getText()); }
  
  @Override
  public void parseHeader(IntHolder tagNumber, IntHolder tagClass, BooleanHolder constructed, BooleanHolder indefinite)
  {
    tagNumber.setValue(28);
    tagClass.setValue(0);
    constructed.setValue(false);
    indefinite.setValue(false);
  }
  
  private String text;
  public String getText() { return this.text; }
  /**
   * Despite its name this is a static factory: it decodes the whole array and returns a new
   * element instead of changing this one.
   */
  public static BmpString setContent(byte[] value) { return new BmpString(Charsets.getInstance().decodeRange(value, 0, ByteArrays.length(value))); }
  public void setText(String value) { this.text = value; }
}
