/*
 * DER-style SET element: its content is the encodings of all children, sorted into ascending byte
 * order and concatenated, under a constructed universal header with tag 17. compareBytes supplies
 * the order, and ListSorter reaches it through ByteArrayComparator and compareBytesOf.
 */
package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.Bounds;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;

import java.util.ArrayList;

class SortedDigest extends Asn1Sequence
{
  public SortedDigest(BerElement[] children)
  {
    super.setChildren(children);
  }
  
  public SortedDigest() { }
  
  /**
   * Bytes compare as unsigned, so 0x80 (128) sorts after 0x7F (127), and when one array is a
   * prefix of the other the shorter comes first. A null a is always Negative, even against a null
   * b.
   */
  private Comparison compareBytes(byte[] a, byte[] b)
  {
    if (a == null) return Comparison.Negative;
    if (b == null) return Comparison.Positive;
    for (int index = 0; index < Bounds.min(ByteArrays.length(a), ByteArrays.length(b)); ++index)
    {
      int value1 = a[index] & 0xFF;
      int value2 = b[index] & 0xFF;
      if (value1 < value2) return Comparison.Negative;
      if (value1 > value2) return Comparison.Positive;
    }
    if (ByteArrays.length(a) < ByteArrays.length(b)) return Comparison.Negative;
    if (ByteArrays.length(a) > ByteArrays.length(b)) return Comparison.Positive;
    return Comparison.Equal;
  }
  
  @Override
  public byte[] getContentBytes()
  {
    ArrayList<byte[]> items = new ArrayList<>();
    for (BerElement element : super.getChildren())
    {
      items.add(element.getEncoded());
    }
    // The encodings are sorted, not the children, which follows the X.690 DER rule for SET OF; the
    // children array keeps its own order.
    ListSorter.sort(items, new ByteArrayComparator(this, this));
    ByteBuffer result = new ByteBuffer();
    for (byte[] item : items) result.append(item);
    return result.toByteArray();
  }
  
  @Override
  public void parseHeader(IntHolder tagNumber, IntHolder tagClass, BooleanHolder constructed, BooleanHolder indefinite)
  {
    tagNumber.setValue(17);
    tagClass.setValue(0);
    constructed.setValue(true);
    indefinite.setValue(false);
  }
  
  // Gives ByteArrayComparator access to the private comparison.
  static Comparison compareBytesOf(SortedDigest digest, byte[] a, byte[] b) { return digest.compareBytes(a, b); }
}
