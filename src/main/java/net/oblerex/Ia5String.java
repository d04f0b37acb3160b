package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.Charsets;
import codec.binary.IntHolder;

/**
 * IA5 string: universal tag 22 (ia5StringTag), primitive, definite length.
 */
class Ia5String extends BerElement
{
  public Ia5String(String value)
  {
    setText(value);
  }
  
  public Ia5String() { }
  
  @Override
  public byte[] getContentBytes() { return Charsets.getInstance().encode(getText()); }
  
  @Override
  public void parseHeader(IntHolder tagNumber, IntHolder tagClass, BooleanHolder constructed, BooleanHolder indefinite)
  {
    tagNumber.setValue(22);
    tagClass.setValue(0);
    constructed.setValue(false);
    indefinite.setValue(false);
  }
  
  private String text;
  public String getText() { return this.text; }
  public void setText(String value) { this.text = value; }
}
