/*
 * Wraps a software string as a BerElement whose content is the string's UTF-8 bytes. setContent
 * builds an instance from raw bytes by decoding the whole array as UTF-8.
 */
package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.ByteArrays;
import codec.binary.Charsets;
import codec.binary.IntHolder;

class SoftwareAttribute extends BerElement {
  private String software;

  public SoftwareAttribute() {
    super();
  }

  public SoftwareAttribute(String software) {
    this();
    setSoftware(software);
  }

  @Override
  public byte[] getContentBytes() {
    return Charsets.getUtf8().getBytes(getSoftware());
  }

  @Override
  public void parseHeader(IntHolder tag, IntHolder length, BooleanHolder constructed,
      BooleanHolder encoded) {
    // The holders passed in are overwritten, not read: every call reports tag 22, length 0, not
    // constructed and not encoded.
    tag.setValue(22);
    length.setValue(0);
    constructed.setValue(false);
    encoded.setValue(false);
  }

  public String getSoftware() {
    return software;
  }

  public static SoftwareAttribute setContent(byte[] rawValue) {
    String software = Charsets.getUtf8().getString(rawValue, 0, ByteArrays.getLength(rawValue));
    return new SoftwareAttribute(software);
  }

  public void setSoftware(String value) {
    this.software = value;
  }
}
