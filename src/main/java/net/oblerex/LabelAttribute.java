/*
 * Text element with a fixed primitive, universal-class header of tag 26, the value AttributeCodes
 * gives as visibleStringTag.
 */
package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.ByteArrays;
import codec.binary.Charsets;
import codec.binary.IntHolder;

class LabelAttribute extends BerElement
{
  public LabelAttribute(String value)
  {
    setText(value);
  }
  
  public LabelAttribute() { }
  
  /**
   * The bytes come from the shared Charsets encoder, and the text is passed to it as is.
   */
  @Override
  public byte[] getContentBytes() { return Charsets.getInstance().encode(getText()); }
  
  @Override
  public void parseHeader(IntHolder tagNumber, IntHolder tagClass, BooleanHolder constructed, BooleanHolder indefinite)
  {
    tagNumber.setValue(26);
    tagClass.setValue(0);
    constructed.setValue(false);
    indefinite.setValue(false);
  }
  
  private String text;
  public String getText() { return this.text; }
  /**
   * Static factory, not a setter: decodes the full array into a new element.
   */
  public static LabelAttribute setContent(byte[] value) { return new LabelAttribute(Charsets.getInstance().decodeRange(value, 0, ByteArrays.length(value))); }
  public void setText(String value) { this.text = value; }
}
