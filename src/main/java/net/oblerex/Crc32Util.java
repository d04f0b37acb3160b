/*
 * Returns the CRC-32 of the whole array as an unsigned value in a long.
 */
package net.oblerex;

import java.util.zip.CRC32;

public class Crc32Util
{
  public static long checksum(byte[] array)
  {
    CRC32 crc32 = new CRC32();
    crc32.update(array);
    return crc32.getValue();
  }
}
