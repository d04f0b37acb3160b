/*
 * Time element that encodes its Date as text with a trailing "Z" under universal tag 23, the value
 * of AttributeCodes.utcTimeTag.
 */
package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.ByteArrays;
import codec.binary.Charsets;
import codec.binary.IntHolder;
import codec.binary.Messages;

import java.util.Date;

class UtcTime extends BerElement
{
  public UtcTime(Date timestamp)
  {
    setTimestamp(timestamp);
  }
  
  public UtcTime() { }
  
  /**
   * BerElement.formatTimestamp builds the text, and Charsets turns it into bytes.
   */
  @Override
  public byte[] getContentBytes() { return Charsets.getInstance().encode(Messages.concat(BerElement.formatTimestamp(getTimestamp(), 2, 2, 2, 2, 2, 2), "Z")); }
  
  @Override
  public void parseHeader(IntHolder tagNumber, IntHolder tagClass, BooleanHolder constructed, BooleanHolder indefinite)
  {
    tagNumber.setValue(23);
    tagClass.setValue(0);
    constructed.setValue(false);
    indefinite.setValue(false);
  }
  
  /**
   * Defaults to the creation time, so an element made with the no-argument constructor encodes the
   * moment it was built.
   */
  private Date timestamp = new Date();
  public Date getTimestamp() { return this.timestamp; }
  /**
   * Static factory: decodes the bytes to text, parses that with parseGeneralizedTime and wraps the
   * result in a new element.
   */
  public static UtcTime setContent(byte[] value) { return new UtcTime(BerElement.parseGeneralizedTime(Charsets.getInstance().decodeRange(value, 0, ByteArrays.length(value)))); }
  public void setTimestamp(Date value) { this.timestamp = value; }
}
