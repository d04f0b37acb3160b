/*
 * Converts between an arc array and OBJECT IDENTIFIER content octets. getContentBytes packs the
 * arcs, fromContent unpacks them, and parseHeader supplies the fixed primitive universal header.
 */
package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import java.util.ArrayList;

/**
 * An OBJECT IDENTIFIER: universal tag 6. The first two arcs share one value (40 * first + second),
 * and every value is written base 128, high bit set on all bytes but the last.
 */
class Asn1ObjectIdentifier extends BerElement
{
  private long[] oid;

  public Asn1ObjectIdentifier(long[] oid)
  {
    setOid(oid);
  }

  public Asn1ObjectIdentifier() { }

  public long[] getOid() { return this.oid; }
  public void setOid(long[] value) { this.oid = value; }

  /** Same length and the same arcs; two nulls are equal. */
  public static boolean oidEquals(long[] a, long[] b)
  {
    if (a == null || b == null)
    {
      return a == b;
    }
    if (ByteArrays.length(a) != ByteArrays.length(b))
    {
      return false;
    }
    for (int i = 0; i < ByteArrays.length(a); i++)
    {
      if (a[i] != b[i])
      {
        return false;
      }
    }
    return true;
  }

  @Override
  public byte[] getContentBytes()
  {
    ByteBuffer buf = new ByteBuffer();
    // Fewer than two arcs cannot form the combined first value, so the content is returned empty.
    if (ByteArrays.length(oid) < 2)
    {
      return buf.toByteArray();
    }
    // Example: 1.2.840 gives the first value 42, written as 0x2A, then 840, written as 0x86 0x48.
    writeArc(buf, oid[0] * 40 + oid[1]);
    for (int i = 2; i < ByteArrays.length(oid); i++)
    {
      writeArc(buf, oid[i]);
    }
    return buf.toByteArray();
  }

  private static void writeArc(ByteBuffer buf, long value)
  {
    // Counts 7-bit groups. For 840, shifting right by 7 gives 6 and then 0, so it needs two
    // groups; zero still takes one group and writes 0x00.
    int groups = 1;
    for (long rest = value >>> 7; rest != 0; rest >>>= 7)
    {
      groups++;
    }
    for (int g = groups - 1; g >= 0; g--)
    {
      // Groups go out most significant first, and only the last one lacks the 0x80 continuation
      // bit.
      int b = (int)((value >>> (7 * g)) & 0x7F);
      buf.write((byte)(g > 0 ? b | 0x80 : b));
    }
  }

  @Override
  public void parseHeader(IntHolder tagNumber, IntHolder tagClass, BooleanHolder constructed, BooleanHolder indefinite)
  {
    tagNumber.setValue(6);
    tagClass.setValue(0);
    constructed.setValue(false);
    indefinite.setValue(false);
  }

  public static Asn1ObjectIdentifier fromContent(byte[] value)
  {
    ArrayList<Long> arcs = new ArrayList<Long>();
    long current = 0;
    for (int i = 0; i < ByteArrays.length(value); i++)
    {
      // Accumulates 7 bits per byte until a byte without the high bit ends the value. Bytes still
      // unterminated at the end are dropped.
      current = (current << 7) | (value[i] & 0x7F);
      if ((value[i] & 0x80) == 0)
      {
        if (arcs.isEmpty())
        {
          // Values below 80 split into value/40 and the remainder, so 42 gives 1 and 2. Values of
          // 80 and up take 2 as the first arc and put the rest in the second, so 1079 gives 2 and
          // 999.
          long first = current < 80 ? current / 40 : 2;
          arcs.add(first);
          arcs.add(current - first * 40);
        }
        else
        {
          arcs.add(current);
        }
        current = 0;
      }
    }
    long[] oid = new long[arcs.size()];
    for (int i = 0; i < oid.length; i++)
    {
      oid[i] = arcs.get(i);
    }
    return new Asn1ObjectIdentifier(oid);
  }
}
