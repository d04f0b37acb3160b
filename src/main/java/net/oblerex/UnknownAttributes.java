/*
 * STUN attribute body holding a list of two-byte attribute types. parse splits raw bytes into
 * pairs, encodeBody writes the stored arrays back in insertion order, and setZeroIpv4Bytes and
 * removeAttribute edit the list.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import java.util.ArrayList;

class UnknownAttributes extends StunAttribute {
  private ArrayList attributes = new ArrayList();

  public void setZeroIpv4Bytes(byte[] attr) {
    getAttributes().add(attr);
  }

  public static UnknownAttributes parse(byte[] attrs) {
    UnknownAttributes ua = new UnknownAttributes();
    // Attribute types are two bytes each; all-zero entries are skipped.
    for (int i = 0; i < ByteArrays.getLength(attrs); i += 2) {
      byte[] attr = ArrayCopy.subArray(attrs, i, 2);
      // Example: the bytes 00 01 00 00 give a single stored entry, 00 01, because the second pair
      // has both bytes zero.
      if ((attr[0] != 0) || (attr[1] != 0)) {
        ua.getAttributes().add(attr);
      }
    }
    return ua;
  }

  public ArrayList getAttributes() {
    return attributes;
  }

  @Override
  byte[] encodeBody() {
    ByteBuffer data = new ByteBuffer();
    // Each stored array is written whole, so entries added through setZeroIpv4Bytes with a length
    // other than two change the encoded size accordingly.
    if (getAttributes() != null) {
      for (byte[] attr : (ArrayList<byte[]>)getAttributes()) {
        data.write(attr);
      }
    }
    return data.toArray();
  }

  public void removeAttribute(byte[] attr) {
    getAttributes().remove(attr);
  }

  public UnknownAttributes() {
    super();
  }
}
