/*
 * BER element whose header fields and content bytes are all set by the caller instead of being
 * fixed by the type. The constructors store code, level, the two flags and the payload.
 * parseHeader hands those values back out, and getContentBytes returns the payload unchanged.
 */
package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.IntHolder;

class Asn1Tagged extends BerElement
{
  public Asn1Tagged(int code, int level, boolean enabled, boolean required)
  {
    // There is no payload, so getContentBytes returns null until setContent is called.
    this(code,level,enabled,required,null);
  }
  
  public Asn1Tagged(int code, int level, boolean enabled, boolean required, byte[] payload)
  {
    setCode(code);
    setLevel(level);
    setEnabled(enabled);
    setRequired(required);
    setContent(payload);
  }
  
  @Override
  public byte[] getContentBytes() { return getPayload(); }
  
  private boolean enabled;
  public boolean isEnabled() { return this.enabled; }
  private boolean required;
  public boolean isRequired() { return this.required; }
  private int level;
  public int getLevel() { return this.level; }
  
  /**
   * Writes the stored values in this order: code is the tag number, level the tag class, enabled
   * the constructed flag and required the fourth flag.
   */
  @Override
  public void parseHeader(IntHolder tagNumber, IntHolder tagClass, BooleanHolder constructed, BooleanHolder indefinite)
  {
    tagNumber.setValue(getCode());
    tagClass.setValue(getLevel());
    constructed.setValue(isEnabled());
    indefinite.setValue(isRequired());
  }
  
  private int code;
  public int getCode() { return this.code; }
  private byte[] payload;
  public byte[] getPayload() { return this.payload; }
  public static Asn1Tagged create(int code, int level, boolean enabled, boolean required, byte[] payload) { return new Asn1Tagged(code,level,enabled,required,payload); }
  public void setEnabled(boolean value) { this.enabled = value; }
  public void setRequired(boolean value) { this.required = value; }
  public void setLevel(int value) { this.level = value; }
  public void setCode(int value) { this.code = value; }
  public void setContent(byte[] value) { this.payload = value; }
}
