/*
 * Static helpers that read and write fixed-width integers of 1, 2, 3, 4, 5, 6, 7 and 8 bytes,
 * along with length-prefixed byte blocks. They read from a ByteBuffer, a byte array or a
 * ByteStream, and write to a ByteBuffer, a byte array or a ByteAccumulator. Every multi-byte
 * conversion goes through NumberCodec with its flag set to true, so all fields here share one byte
 * order. Buffer and stream reads first copy the needed bytes into a zero-padded 4- or 8-byte array
 * and decode from offset 0. Counted variants report the offset just past what they consumed
 * through an IntHolder. The sized readers and writers chain that holder: the length prefix
 * advances it, and the payload starts at its new value.
 */
package codec.binary;

public class BinaryIo {
   /**
    * Copies 2 bytes from index into a zero-filled 4-byte array and decodes from offset 0; e.g.
    * index 10 places bytes 10 and 11 in slots 0 and 1 and leaves slots 2 and 3 zero.
    */
   public static int readShort(final ByteBuffer buf, final int index)
   {
      return NumberCodec.decodeShort(readPadded(buf, index, 2), 0, true);
   }

   public static int readMedium(final ByteBuffer buf, final int index)
   {
      return NumberCodec.decodeMedium(readPadded(buf, index, 3), 0, true);
   }

   /**
    * Widths 4 through 8 use an 8-byte padded array instead, because their decoders return long;
    * only the first width bytes come from the buffer.
    */
   public static long readUnsignedInt(final ByteBuffer buf, final int index)
   {
      return NumberCodec.decodeUInt(readPaddedLong(buf, index, 4), 0, true);
   }

   public static long readUnsignedInt40(final ByteBuffer buf, final int index)
   {
      return NumberCodec.decodeUInt40(readPaddedLong(buf, index, 5), 0, true);
   }

   public static long readUnsignedInt48(final ByteBuffer buf, final int index)
   {
      return NumberCodec.decodeUInt48(readPaddedLong(buf, index, 6), 0, true);
   }

   public static long readUnsignedInt56(ByteBuffer buf, int index) {
      return NumberCodec.decodeUInt56(readPaddedLong(buf, index, 7), 0, true);
   }

   public static long readLong(ByteBuffer buf, int index) {
      return NumberCodec.decodeLong(readPaddedLong(buf, index, 8), 0, true);
   }

   /**
    * The 0xFF mask turns the signed byte into 0..255, so a stored -1 reads as 255.
    */
   public static int readUnsignedByte(ByteBuffer buf, int index) {
      return buf.getByte(index) & 0xFF;
   }

   /**
    * Array readers skip the padded copy and decode in place at index, so index plus the field
    * width must lie inside buf.
    */
   public static int readShort(final byte[] buf, final int index)
   {
      return NumberCodec.decodeShort(buf, index, true);
   }

   public static int readMedium(final byte[] buf, final int index)
   {
      return NumberCodec.decodeMedium(buf, index, true);
   }

   public static long readUnsignedInt(final byte[] buf, final int index)
   {
      return NumberCodec.decodeUInt(buf, index, true);
   }

   public static long readUnsignedInt40(final byte[] buf, final int index)
   {
      return NumberCodec.decodeUInt40(buf, index, true);
   }

   public static long readUnsignedInt48(final byte[] buf, final int index)
   {
      return NumberCodec.decodeUInt48(buf, index, true);
   }

   public static long readUnsignedInt56(byte[] buf, int index) {
      return NumberCodec.decodeUInt56(buf, index, true);
   }

   public static long readLong(byte[] buf, int index) {
      return NumberCodec.decodeLong(buf, index, true);
   }

   public static int readUnsignedByte(byte[] buf, int index) {
      return buf[index] & 0xFF;
   }

   /**
    * Stream readers pull exactly the field width through readFully, waiting across partial reads,
    * and then decode the padded array from offset 0.
    */
   public static int readShort(ByteStream inputStream)
   {
      return NumberCodec.decodeShort(readPadded(inputStream, 2), 0, true);
   }

   public static int readMedium(final ByteStream inputStream)
   {
      return NumberCodec.decodeMedium(readPadded(inputStream, 3), 0, true);
   }

   public static long readUnsignedInt(final ByteStream inputStream)
   {
      return NumberCodec.decodeUInt(readPaddedLong(inputStream, 4), 0, true);
   }

   public static long readUnsignedInt40(final ByteStream inputStream)
   {
      return NumberCodec.decodeUInt40(readPaddedLong(inputStream, 5), 0, true);
   }

   public static long readUnsignedInt48(final ByteStream inputStream)
   {
      return NumberCodec.decodeUInt48(readPaddedLong(inputStream, 6), 0, true);
   }

   public static long readUnsignedInt56(ByteStream inputStream) {
      return NumberCodec.decodeUInt56(readPaddedLong(inputStream, 7), 0, true);
   }

   public static long readLong(ByteStream inputStream) {
      return NumberCodec.decodeLong(readPaddedLong(inputStream, 8), 0, true);
   }

   /**
    * No 0xFF mask is applied here, so whatever ByteStream.readByte returns, including a negative
    * value, passes straight through.
    */
   public static int readUnsignedByte(final ByteStream s) {
      return s.readByte();
   }

   /**
    * The padded array is 4 long for decoders that return int and 8 long for those that return
    * long; size is how many leading slots receive real bytes.
    */
   private static byte[] readPadded(final ByteBuffer buf, final int pos, final int size)
   {
      return copyBytes(buf, 4, pos, size);
   }

   private static byte[] readPadded(final byte[] buf, final int pos, final int size)
   {
      return copyBytes(buf, 4, pos, size);
   }

   private static byte[] readPadded(final ByteStream inputStream, final int size)
   {
      return readFully(inputStream, 4, size);
   }

   private static byte[] readPaddedLong(final ByteBuffer buf, final int pos, final int size)
   {
      return copyBytes(buf, 8, pos, size);
   }

   private static byte[] readPaddedLong(final byte[] buf, final int pos, final int size)
   {
      return copyBytes(buf, 8, pos, size);
   }

   private static byte[] readPaddedLong(final ByteStream inputStream, final int size)
   {
      return readFully(inputStream, 8, size);
   }
   
   // Zero-filled array of the given length whose first copyLen bytes come from buf.
   private static byte[] copyBytes(final ByteBuffer buf, final int length, final int index, final int copyLen)
   {
      final byte[] b = new byte[length];

      for (int i = 0; i < length; i++)
         b[i] = 0;

      // Copies copyLen bytes starting at index, so copyLen must not exceed length and index +
      // copyLen must lie within buf; e.g. length 8 with copyLen 5 fills slots 0..4 and leaves 5..7
      // zero.
      for (int i = 0; i < copyLen; i++)
         b[i] = buf.getByte(index + i);

      return b;
   }

   private static byte[] copyBytes(final byte[] buf, final int length, final int index, final int copyLen)
   {
      final byte[] b = new byte[length];

      for (int i = 0; i < length; i++)
         b[i] = 0;

      for (int i = 0; i < copyLen; i++)
         b[i] = buf[index + i];

      return b;
   }

   /**
    * Reads until readLength bytes have arrived, across as many read calls as needed; fails only if
    * the stream ends first.
    */
   private static byte[] readFully(final ByteStream inputStream, final int length, final int readLength)
   {
      try {
         final byte[] b = new byte[length];

         for (int i = 0; i < length; i++)
            b[i] = 0;

         int total = 0;
         // A read may deliver fewer bytes than asked, so total is the offset where the next chunk
         // lands; e.g. readLength 4 with a first read of 3 then asks for 1 more byte at offset 3.
         while (total < readLength) {
            final int n = inputStream.read(b, total, readLength - total);
            // A count of zero is treated like end of stream, so a stream that keeps returning 0
            // ends the loop with an error instead of spinning.
            if (n <= 0)
               throw new Exception("Cannot read value beyond end of stream.");
            total += n;
         }

         return b;
      } catch (final Throwable e) {
         // Any failure, including the checked Exception above, leaves this method unwrapped and
         // without a throws clause.
         throw sneakyThrow(e);
      }
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      // The cast to T is erased, so the original throwable is rethrown as is. The RuntimeException
      // return type is never produced; it only lets callers write throw sneakyThrow(e), which the
      // compiler treats as ending the method.
      throw (T) t;
   }
   

   /**
    * Sets newIndex to index + count, the offset just past the returned bytes; e.g. index 5 with
    * count 3 gives 8.
    */
   public static byte[] readBytesTracked(final int count, final ByteBuffer buf, final int index, final IntHolder newIndex) {
      newIndex.setValue(index + count);
      return buf.getBytes(index, count);
   }

   /**
    * Same read with no offset reporting.
    */
   public static byte[] readBytesAt(final int count, final ByteBuffer buf, final int index) {
      return buf.getBytes(index, count);
   }
   
   /**
    * Tracked variants run the matching Counted method with a local holder and return only the
    * decoded value. Callers that must keep reading should use the Counted form to learn the next
    * offset.
    */
   public static int readShortTracked(final ByteBuffer buf, final int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final int value = readShortCounted(buf, index, count);
      
      count.getValue();
      
      return value;
   }
   
   
   /**
    * Counted readers set newIndex to index plus the field width before decoding; here the width is
    * 2, so index 4 gives 6.
    */
   public static int readShortCounted(final ByteBuffer buf, final int index, final IntHolder newIndex)
   {
      newIndex.setValue(index + 2);
      
      return readShort(buf, index);
   }

   public static int readMediumTracked(final ByteBuffer buf, final int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final int value = readMediumCounted(buf, index, count);
      
      count.getValue();
      
      return value;
   }
   
   
   /**
    * Width 3, so index 4 gives newIndex 7.
    */
   public static int readMediumCounted(final ByteBuffer buf, final int index, final IntHolder newIndex)
   {
      newIndex.setValue(index + 3);

      return readMedium(buf, index);
   }

   /**
    * Width 4; the 40-, 48-, 56- and 64-bit forms below advance by 5, 6, 7 and 8 in the same way.
    */
   public static long readUnsignedIntCounted(final ByteBuffer buf, final int index, final IntHolder newIndex)
   {
      newIndex.setValue(index + 4);

      return readUnsignedInt(buf, index);
   }
   
   public static long readUnsignedIntTracked(final ByteBuffer buf, final int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final long value = readUnsignedIntCounted(buf, index, count);
      
      count.getValue();
      
      return value;
   }

   public static long readUnsignedInt40Counted(final ByteBuffer buf, final int index, final IntHolder newIndex)
   {
      newIndex.setValue(index + 5);

      return readUnsignedInt40(buf, index);
   }
   
   public static long readUnsignedInt40Tracked(final ByteBuffer buf, final int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final long value = readUnsignedInt40Counted(buf, index, count);
      
      count.getValue();
      
      return value;
   }

   public static long readUnsignedInt48Tracked(final ByteBuffer buf, final int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final long value = readUnsignedInt48Counted(buf, index, count);
      
      count.getValue();
      
      return value;
   }
   
   public static long readUnsignedInt48Counted(final ByteBuffer buf, final int index, final IntHolder newIndex)
   {
      newIndex.setValue(index + 6);

      return readUnsignedInt48(buf, index);
   }
   
   public static long readUnsignedInt56Counted(ByteBuffer buf, int index, IntHolder newIndex) {
      newIndex.setValue(index + 7);

      return readUnsignedInt56(buf, index);
   }
   
   public static long readUnsignedInt56Tracked(ByteBuffer buf, int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final long value = readUnsignedInt56Counted(buf, index, count);
      
      count.getValue();
      
      return value;
   }
   
   public static long readLongCounted(ByteBuffer buf, int index, IntHolder newIndex) {
      newIndex.setValue(index + 8);

      return readLong(buf, index);
   }
   
   public static long readLongTracked(ByteBuffer buf, int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final long value = readLongCounted(buf, index, count);
      
      count.getValue();
      
      return value;
   }
   
   public static int readUnsignedByteTracked(ByteBuffer buf, int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final int value = readUnsignedByteCounted(buf, index, count);
      
      count.getValue();
      
      return value;
   }

   /**
    * A single byte advances newIndex by exactly 1.
    */
   public static int readUnsignedByteCounted(ByteBuffer buf, int index, IntHolder newIndex) {
      newIndex.setValue(index + 1);

      return readUnsignedByte(buf, index);
   }
   
   public static byte[] readShortSizedBytesTracked(ByteBuffer buf, int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final byte[] value = readShortSizedBytes(buf, index, count);
      
      count.getValue();
      
      return value;
   }

   /**
    * The payload is read from just after the length field; newIndex ends just after the payload.
    */
   public static byte[] readShortSizedBytes(ByteBuffer buf, int index,
         IntHolder newIndex) {
      // The holder first moves past the 2-byte length, then readBytesTracked starts there and
      // moves it past the payload; e.g. index 0 with a length of 5 reads bytes 2..6 and leaves
      // newIndex at 7.
      final int byteCount = readShortCounted(buf, index, newIndex);

      return readBytesTracked(byteCount, buf, newIndex.getValue(), newIndex);
   }
   
   public static byte[] readMediumSizedBytesTracked(ByteBuffer buf, int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final byte[] value = readMediumSizedBytes(buf, index, count);
      
      count.getValue();
      
      return value;
   }

   public static byte[] readMediumSizedBytes(ByteBuffer buf, int index,
         IntHolder newIndex) {
      // Same chaining with a 3-byte length: index 0 with a length of 5 reads bytes 3..7 and ends
      // at 8.
      final int byteCount = readMediumCounted(buf, index, newIndex);

      return readBytesTracked(byteCount, buf, newIndex.getValue(), newIndex);
   }

   public static byte[] readUnsignedIntSizedBytes(ByteBuffer buf, int index,
         IntHolder newIndex) {
      // The 4-byte unsigned length is narrowed to int for getBytes, and the payload begins at
      // index + 4.
      final int byteCount = (int)readUnsignedIntCounted(buf, index, newIndex);
      return readBytesTracked(byteCount, buf, newIndex.getValue(), newIndex);
   }
   
   public static byte[] readUnsignedIntSizedBytesTracked(ByteBuffer buf, int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final byte[] value = readUnsignedIntSizedBytes(buf, index, count);
      
      count.getValue();
      
      return value;
   }
   
   public static byte[] readByteSizedBytesTracked(ByteBuffer buf, int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final byte[] value = readByteSizedBytes(buf, index, count);
      
      count.getValue();
      
      return value;
   }

   public static byte[] readByteSizedBytes(ByteBuffer buf, int index,
         IntHolder newIndex) {
      // The one-byte length is masked to 0..255, so a payload read this way holds at most 255
      // bytes.
      final int byteCount = readUnsignedByteCounted(buf, index, newIndex);
      return readBytesTracked(byteCount, buf, newIndex.getValue(), newIndex);
   }

   /**
    * Array counterpart of readBytesAt: ArrayCopy.slice takes count bytes from index, and no offset
    * is reported.
    */
   public static byte[] sliceBytes(final int count, final byte[] b, final int index) {
      return ArrayCopy.slice(b, index, count);
   }

   public static byte[] sliceBytesCounted(final int count, final byte[] b, final int index, final IntHolder newIndex) {
      // newIndex becomes index + count, matching readBytesTracked for buffers.
      newIndex.setValue(index + count);
      return ArrayCopy.slice(b, index, count);
   }

   /**
    * Array Counted readers advance by the same widths as the buffer ones: 2, 3, 4, 5, 6, 7, 8 and
    * 1.
    */
   public static int readShortCounted(final byte[] buf, final int index, IntHolder newIndex)
   {
      newIndex.setValue(index + 2);

      return readShort(buf, index);
   }
   
   public static int readShortTracked(final byte[] buf, final int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final int value = readShortCounted(buf, index, count);
      
      count.getValue();
      
      return value;
   }
   
   public static int readMediumCounted(final byte[] buf, final int index, final IntHolder newIndex)
   {
      newIndex.setValue(index + 3);

      return readMedium(buf, index);
   }
   
   public static int readMediumTracked(final byte[] buf, final int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final int value = readMediumCounted(buf, index, count);
      
      count.getValue();
      
      return value;
   }
   
   public static long readUnsignedIntCounted(final byte[] buf, final int index, final IntHolder newIndex)
   {
      newIndex.setValue(index + 4);

      return readUnsignedInt(buf, index);
   }
   
   public static long readUnsignedIntTracked(final byte[] buf, final int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final long value = readUnsignedIntCounted(buf, index, count);
      
      count.getValue();
      
      return value;
   }
   
   public static long readUnsignedInt40Counted(final byte[] buf, final int index, final IntHolder newIndex)
   {
      newIndex.setValue(index + 5);

      return readUnsignedInt40(buf, index);
   }
   
   public static long readUnsignedInt40Tracked(final byte[] buf, final int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final long value = readUnsignedInt40Counted(buf, index, count);
      
      count.getValue();
      
      return value;
   }
   
   public static long readUnsignedInt48Tracked(final byte[] buf, final int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final long value = readUnsignedInt48Counted(buf, index, count);
      
      count.getValue();
      
      return value;
   }
   
   public static long readUnsignedInt48Counted(final byte[] buf, final int index, final IntHolder newIndex)
   {
      newIndex.setValue(index + 6);

      return readUnsignedInt48(buf, index);
   }
   
   public static long readUnsignedInt56Counted(byte[] buf, int index, IntHolder newIndex) {
      newIndex.setValue(index + 7);

      return readUnsignedInt56(buf, index);
   }
   
   public static long readUnsignedInt56Tracked(byte[] buf, int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final long value = readUnsignedInt56Counted(buf, index, count);
      
      count.getValue();
      
      return value;
   }
   
   public static long readLongCounted(byte[] buf, int index, IntHolder newIndex) {
      newIndex.setValue(index + 8);

      return readLong(buf, index);
   }
   
   public static long readLongTracked(byte[] buf, int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final long value = readLongCounted(buf, index, count);
      
      count.getValue();
      
      return value;
   }
   
   public static int readUnsignedByteTracked(byte[] buf, int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final int value = readUnsignedByteCounted(buf, index, count);
      
      count.getValue();
      
      return value;
   }

   public static int readUnsignedByteCounted(byte[] buf, int index, IntHolder newIndex) {
      newIndex.setValue(index + 1);

      return readUnsignedByte(buf, index);
   }
   
   /**
    * As in the ByteBuffer version, the slice starts just after the length field.
    */
   public static byte[] readShortSizedBytes(byte[] buf, int index, IntHolder newIndex) {
      final int byteCount = readShortCounted(buf, index, newIndex);

      // The slice begins at the offset left by the prefix; e.g. index 8 with a length of 3 slices
      // bytes 10..12 and leaves newIndex at 13.
      return sliceBytesCounted(byteCount, buf, newIndex.getValue(), newIndex);
   }
   
   public static byte[] readShortSizedBytesTracked(byte[] buf, int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final byte[] value = readShortSizedBytes(buf, index, count);
      
      count.getValue();
      
      return value;
   }

   public static byte[] readMediumSizedBytes(byte[] buf, int index, IntHolder newIndex) {
      final int byteCount = readMediumCounted(buf, index, newIndex);

      return sliceBytesCounted(byteCount, buf, newIndex.getValue(), newIndex);
   }
   
   public static byte[] readMediumSizedBytesTracked(byte[] buf, int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final byte[] value = readMediumSizedBytes(buf, index, count);
      
      count.getValue();
      
      return value;
   }

   public static byte[] readUnsignedIntSizedBytes(byte[] buf, int index, IntHolder newIndex) {
      // The payload starts 4 bytes after index, once the unsigned length has been read and
      // narrowed to int.
      final int byteCount = (int)readUnsignedIntCounted(buf, index, newIndex);
      return sliceBytesCounted(byteCount, buf, newIndex.getValue(), newIndex);
   }
   
   public static byte[] readUnsignedIntSizedBytesTracked(byte[] buf, int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final byte[] value = readUnsignedIntSizedBytes(buf, index, count);
      
      count.getValue();
      
      return value;
   }
   
   public static byte[] readByteSizedBytesTracked(byte[] buf, int index)
   {
      final IntHolder count = new IntHolder(0);
      
      final byte[] value = readByteSizedBytes(buf, index, count);
      
      count.getValue();
      
      return value;
   }

   public static byte[] readByteSizedBytes(byte[] buf, int index, IntHolder newIndex) {
      // The masked byte gives a length in 0..255, and the slice then starts at index + 1.
      final int byteCount = readUnsignedByteCounted(buf, index, newIndex);
      return sliceBytesCounted(byteCount, buf, newIndex.getValue(), newIndex);
   } 
   
   /**
    * Issues a single read call, and if it returns fewer than size bytes, trims the array to what
    * arrived; e.g. size 10 with 6 bytes read yields a 6-byte array. Unlike readFully, it does not
    * loop for the rest.
    */
   public static byte[] readUpTo(final int size, final ByteStream s) {
      final byte[] b = new byte[size];
      final int readCount = s.read(b, 0, size);

      if (readCount != size) {
         return ArrayCopy.slice(b, 0, readCount);
      }

      return b;
   }

   /**
    * The multi-byte OrEnd readers delegate to the stream readers above, so reaching end of stream
    * partway through a field throws from readFully.
    */
   public static int readShortOrEnd(final ByteStream s) {
      return readShort(s);
   }
   
   public static int readMediumOrEnd(final ByteStream s) {
      return readMedium(s);
   }
   
   public static long readUnsignedIntOrEnd(final ByteStream s) {
      return readUnsignedInt(s);
   }
   
   public static long readUnsignedInt40OrEnd(final ByteStream s) {
      return readUnsignedInt40(s);
   }
   
   public static long readUnsignedInt48OrEnd(final ByteStream s) {
      return readUnsignedInt48(s);
   }
   
   public static long readUnsignedInt56OrEnd(ByteStream s) {
      return readUnsignedInt56(s);
   }
   
   public static long readLongOrEnd(ByteStream s) {
      return readLong(s);
   }
   
   public static int readUnsignedByteOrEnd(ByteStream s) {
      return readUnsignedByte(s);
   }

   
   /**
    * Reads the 2-byte length, then at most that many payload bytes in one read; a shorter array
    * means the stream delivered fewer bytes.
    */
   public static byte[] readSizedBytesShort(final ByteStream s) {
      final int byteCount = readShortOrEnd(s);
      
      if (byteCount < 0)
      {
         return null;
      }

      return readUpTo(byteCount, s);
   }   
   
   public static byte[] readSizedBytesMedium(final ByteStream s) {
      final int byteCount = readMediumOrEnd(s);
      
      if (byteCount < 0)
      {
         return null;
      }

      return readUpTo(byteCount, s);
   }
   
   public static byte[] readSizedBytesUInt(final ByteStream s) {
      // The unsigned 4-byte length is narrowed to int before the negative check.
      final int byteCount = (int)readUnsignedIntOrEnd(s);
      
      if (byteCount < 0)
      {
         return null;
      }

      return readUpTo(byteCount, s);
   }
   
   /**
    * Only the end-of-stream value of ByteStream.readByte is negative, and it returns null here.
    */
   public static byte[] readSizedBytesByte(ByteStream s) {
      final int byteCount = readUnsignedByteOrEnd(s);
      
      if (byteCount < 0)
      {
         return null;
      }

      return readUpTo(byteCount, s);
   }

   /**
    * Encoders pass the same true flag as the decoders above, so written fields share their byte
    * order.
    */
   public static byte[] toShortBytes(final int value) {
      return NumberCodec.encodeShort(value, true);
   }
   
   public static byte[] toMediumBytes(final int value) {
      return NumberCodec.encodeMedium(value, true);
   }
   
   public static byte[] toUIntBytes(final long value) {
      return NumberCodec.encodeUInt(value, true);
   }
   
   public static byte[] toUInt40Bytes(final long value) {
      return NumberCodec.encodeUInt40(value, true);
   }
   
   public static byte[] toUInt48Bytes(final long value) {
      return NumberCodec.encodeUInt48(value, true);
   }

   public static byte[] toUInt56Bytes(long value) {
      return NumberCodec.encodeUInt56(value, true);
   }
   
   public static byte[] toLongBytes(long value) {
      return NumberCodec.encodeLong(value, true);
   }

   /**
    * Keeps only the low 8 bits; e.g. 300 becomes the byte 44.
    */
   public static byte[] toByte(final int value) {
      return new byte[] { (byte) value };
   }

   /**
    * Appends the whole array through target.write; every ByteBuffer writer below funnels through
    * here.
    */
   public static void writeBytes(final byte[] data, final ByteBuffer target) {
      target.write(data);
   }

   public static void writeShort(final int value, final ByteBuffer target) {
      writeBytes(BinaryIo.toShortBytes(value), target);
   }
   
   public static void writeMedium(final int value, final ByteBuffer target) {
      writeBytes(BinaryIo.toMediumBytes(value), target);
   }
   
   public static void writeUInt(final long value, final ByteBuffer target) {
      writeBytes(BinaryIo.toUIntBytes(value), target);
   }

   public static void writeUInt40(final long value, final ByteBuffer target) {
      writeBytes(BinaryIo.toUInt40Bytes(value), target);
   }
   
   public static void writeUInt48(final long value, final ByteBuffer target) {
      writeBytes(BinaryIo.toUInt48Bytes(value), target);
   }
   
   public static void writeUInt56(long value, ByteBuffer target) {
      writeBytes(BinaryIo.toUInt56Bytes(value), target);
   }
   
   public static void writeLong(long value, ByteBuffer target) {
      writeBytes(BinaryIo.toLongBytes(value), target);
   }

   public static void writeByte(final int value, final ByteBuffer target) {
      writeBytes(BinaryIo.toByte(value), target);
   }
   
   /**
    * The length goes first so that a reader such as readShortSizedBytes can learn how many payload
    * bytes follow.
    */
   public static void writeSizedBytesShort(final byte[] data, final ByteBuffer target) {
      writeShort(ByteArrays.length(data), target);
      writeBytes(data, target);
   }
   
   public static void writeSizedBytesMedium(final byte[] data, final ByteBuffer target) {
      writeMedium(ByteArrays.length(data), target);
      writeBytes(data, target);
   }
   
   public static void writeSizedBytesUInt(final byte[] data, final ByteBuffer target) {
      writeUInt(ByteArrays.length(data), target);
      writeBytes(data, target);
   }
   
   public static void writeSizedBytesUInt40(final byte[] data, final ByteBuffer target) {
      writeUInt40(ByteArrays.length(data), target);
      writeBytes(data, target);
   }
   
   public static void writeSizedBytesUInt48(final byte[] data, final ByteBuffer target) {
      writeUInt48(ByteArrays.length(data), target);
      writeBytes(data, target);
   }

   public static void writeSizedBytesUInt56(byte[] data, ByteBuffer target) {
      writeUInt56(ByteArrays.length(data), target);
      writeBytes(data, target);
   }
   
   public static void writeSizedBytesLong(byte[] data, ByteBuffer target) {
      writeLong(ByteArrays.length(data), target);
      writeBytes(data, target);
   }
   
   /**
    * The one-byte prefix carries a length only in 0..255, because toByte keeps just the low 8
    * bits.
    */
   public static void writeSizedBytesByte(byte[] data, ByteBuffer target) {
      writeByte(ByteArrays.length(data), target);
      writeBytes(data, target);
   }

   /**
    * Copies all of data into target at index, so target needs room for data's full length from
    * index onward.
    */
   public static void copyInto(final byte[] data, final byte[] target, final int index) {
      final IntHolder newIndex = new IntHolder(0);
      copyIntoCounted(data, target, index, newIndex);
      newIndex.getValue();
   }

   /**
    * Copies length bytes from data at dataIndex into target at index, then sets newIndex to index
    * + length; e.g. index 3 with length 4 gives 7.
    */
   public static void copyIntoCounted(final byte[] data, final int dataIndex, final int length, final byte[] target, final int index, final IntHolder newIndex) {
      ArrayCopy.copy(data, dataIndex, target, index, length);
      newIndex.setValue(index + length);
   }

   public static void copyIntoCounted(final byte[] data, final byte[] target, final int index, final IntHolder newIndex) {
      copyIntoCounted(data, 0, ByteArrays.length(data), target, index, newIndex);
   }
   
   public static void copyInto(final byte[] data, final int dataIndex, final int length, final byte[] target, final int index) {
      final IntHolder newIndex = new IntHolder(0);
      copyIntoCounted(data, dataIndex, length, target, index, newIndex);
      newIndex.getValue();
   }

   /**
    * Encodes the value and then copies it, so newIndex advances by the length of the encoded
    * array.
    */
   public static void writeShortInto(final int value, final byte[] target, final int index, final IntHolder newIndex) {
      final byte[] data = BinaryIo.toShortBytes(value);
      copyIntoCounted(data, target, index, newIndex);
   }

   public static void writeShortInto(final int value, final byte[] target, final int index) {
      final IntHolder newIndex = new IntHolder(0);
      writeShortInto(value, target, index, newIndex);
      newIndex.getValue();
   }
   
   public static void writeMediumInto(final int value, final byte[] target, final int index) {
      final IntHolder newIndex = new IntHolder(0);
      writeMediumInto(value, target, index, newIndex);
      newIndex.getValue();
   }
   
   public static void writeMediumInto(final int value, final byte[] target, final int index, final IntHolder newIndex) {
      final byte[] data = BinaryIo.toMediumBytes(value);
      copyIntoCounted(data, target, index, newIndex);
   }

   public static void writeUIntInto(final long value, final byte[] target, final int index, final IntHolder newIndex) {
      final byte[] data = BinaryIo.toUIntBytes(value);
      copyIntoCounted(data, target, index, newIndex);
   }

   public static void writeUIntInto(final long value, final byte[] target, final int index) {
      final IntHolder newIndex = new IntHolder(0);
      writeUIntInto(value, target, index, newIndex);
      newIndex.getValue();
   }

   public static void writeUInt40Into(final long value, final byte[] target, final int index) {
      final IntHolder newIndex = new IntHolder(0);
      writeUInt40Into(value, target, index, newIndex);
      newIndex.getValue();
   }

   public static void writeUInt40Into(final long value, final byte[] target, final int index, final IntHolder newIndex) {
      final byte[] data = BinaryIo.toUInt40Bytes(value);
      copyIntoCounted(data, target, index, newIndex);
   }
   
   public static void writeUInt48Into(final long value, final byte[] target, final int index, final IntHolder newIndex) {
      final byte[] data = BinaryIo.toUInt48Bytes(value);
      copyIntoCounted(data, target, index, newIndex);
   }
   
   public static void writeUInt48Into(final long value, final byte[] target, final int index) {
      final IntHolder newIndex = new IntHolder(0);
      writeUInt48Into(value, target, index, newIndex);
      newIndex.getValue();
   }

   public static void writeUInt56Into(long value, byte[] target, int index, IntHolder newIndex) {
      final byte[] data = BinaryIo.toUInt56Bytes(value);
      copyIntoCounted(data, target, index, newIndex);
   }
   
   public static void writeUInt56Into(final long value, final byte[] target, final int index) {
      final IntHolder newIndex = new IntHolder(0);
      writeUInt56Into(value, target, index, newIndex);
      newIndex.getValue();
   }
   
   public static void writeLongInto(final long value, final byte[] target, final int index) {
      final IntHolder newIndex = new IntHolder(0);
      writeLongInto(value, target, index, newIndex);
      newIndex.getValue();
   }

   public static void writeLongInto(final long value, final byte[] target, final int index, final IntHolder newIndex) {
      final byte[] data = BinaryIo.toLongBytes(value);
      copyIntoCounted(data, target, index, newIndex);
   }

   public static void writeByteInto(final int value, final byte[] target, final int index) {
      final IntHolder newIndex = new IntHolder(0);
      writeByteInto(value, target, index, newIndex);
      newIndex.getValue();
   }
   
   /**
    * One encoded byte, so newIndex becomes index + 1.
    */
   public static void writeByteInto(final int value, final byte[] target, final int index, final IntHolder newIndex) {
      final byte[] data = BinaryIo.toByte(value);
      copyIntoCounted(data, target, index, newIndex);
   }

   public static void writeSizedInto(final byte[] data, final byte[] target, final int index) {
      final IntHolder newIndex = new IntHolder(0);
      writeSizedInto(data, target, index, newIndex);
      newIndex.getValue();
   }

   /**
    * The payload follows the length prefix; newIndex ends just after the payload.
    */
   public static void writeSizedInto(final byte[] data, final byte[] target, final int index, final IntHolder newIndex) {
      // The prefix write leaves newIndex past the length field, and the payload copy starts at
      // that value; e.g. index 10, a 2-byte prefix and 5 data bytes put the data at 12..16 and
      // newIndex at 17.
      writeShortInto(ByteArrays.length(data), target, index, newIndex);
      copyIntoCounted(data, target, newIndex.getValue(), newIndex);
   }

   /**
    * Same layout, with each variant's prefix width set by the helper it calls: medium here, then
    * unsigned int, 40-bit, 48-bit, 56-bit, long, and a single byte in writeSizedInto8.
    */
   public static void writeSizedInto2(final byte[] data, final byte[] target, final int index, final IntHolder newIndex) {
      writeMediumInto(ByteArrays.length(data), target, index, newIndex);
      copyIntoCounted(data, target, newIndex.getValue(), newIndex);
   }

   public static void writeSizedInto2(final byte[] data, final byte[] target, final int index) {
      final IntHolder newIndex = new IntHolder(0);
      writeSizedInto2(data, target, index, newIndex);
      newIndex.getValue();
   }

   public static void writeSizedInto3(final byte[] data, final byte[] target, final int index, final IntHolder newIndex) {
      writeUIntInto(ByteArrays.length(data), target, index, newIndex);
      copyIntoCounted(data, target, newIndex.getValue(), newIndex);
   }

   public static void writeSizedInto3(final byte[] data, final byte[] target, final int index) {
      final IntHolder newIndex = new IntHolder(0);
      writeSizedInto3(data, target, index, newIndex);
      newIndex.getValue();
   }
   
   public static void writeSizedInto4(final byte[] data, final byte[] target, final int index, final IntHolder newIndex) {
      writeUInt40Into(ByteArrays.length(data), target, index, newIndex);
      copyIntoCounted(data, target, newIndex.getValue(), newIndex);
   }
   
   public static void writeSizedInto4(final byte[] data, final byte[] target, final int index) {
      final IntHolder newIndex = new IntHolder(0);
      writeSizedInto4(data, target, index, newIndex);
      newIndex.getValue();
   }
   
   public static void writeSizedInto5(final byte[] data, final byte[] target, final int index, final IntHolder newIndex) {
      writeUInt48Into(ByteArrays.length(data), target, index, newIndex);
      copyIntoCounted(data, target, newIndex.getValue(), newIndex);
   }

   public static void writeSizedInto5(final byte[] data, final byte[] target, final int index) {
      final IntHolder newIndex = new IntHolder(0);
      writeSizedInto5(data, target, index, newIndex);
      newIndex.getValue();
   }
   
   public static void writeSizedInto6(final byte[] data, final byte[] target, final int index, final IntHolder newIndex) {
      writeUInt56Into(ByteArrays.length(data), target, index, newIndex);
      copyIntoCounted(data, target, newIndex.getValue(), newIndex);
   }
   
   public static void writeSizedInto6(final byte[] data, final byte[] target, final int index) {
      final IntHolder newIndex = new IntHolder(0);
      writeSizedInto6(data, target, index, newIndex);
      newIndex.getValue();
   }
   
   public static void writeSizedInto7(final byte[] data, final byte[] target, final int index) {
      final IntHolder newIndex = new IntHolder(0);
      writeSizedInto7(data, target, index, newIndex);
      newIndex.getValue();
   }
   
   public static void writeSizedInto7(byte[] data, byte[] target, int index, IntHolder newIndex) {
      writeLongInto(ByteArrays.length(data), target, index, newIndex);
      copyIntoCounted(data, target, newIndex.getValue(), newIndex);
   }

   /**
    * The single-byte prefix holds a length only in 0..255, because toByte keeps the low 8 bits.
    */
   public static void writeSizedInto8(byte[] data, byte[] target, int index, IntHolder newIndex) {
      writeByteInto(ByteArrays.length(data), target, index, newIndex);
      copyIntoCounted(data, target, newIndex.getValue(), newIndex);
   }

   public static void writeSizedInto8(byte[] data, byte[] target, int index) {
      final IntHolder newIndex = new IntHolder(0);
      writeSizedInto8(data, target, index, newIndex);
      newIndex.getValue();
   }

   /**
    * ByteAccumulator writers mirror the ByteBuffer ones: they encode with the same helpers and
    * then hand the array to out.write.
    */
   public static void writeBytes(final byte[] data, final ByteAccumulator out) {
      out.write(data);
   }

   public static void writeShort(final int value, final ByteAccumulator out) {
      writeBytes(BinaryIo.toShortBytes(value), out);
   }
   
   public static void writeMedium(final int value, final ByteAccumulator out) {
      writeBytes(BinaryIo.toMediumBytes(value), out);
   }
   
   public static void writeUInt(final long value, final ByteAccumulator out) {
      writeBytes(BinaryIo.toUIntBytes(value), out);
   }

   public static void writeUInt40(final long value, final ByteAccumulator out) {
      writeBytes(BinaryIo.toUInt40Bytes(value), out);
   }
   
   public static void writeUInt48(final long value, final ByteAccumulator out) {
      writeBytes(BinaryIo.toUInt48Bytes(value), out);
   }
   
   public static void writeUInt56(long value, ByteAccumulator out) {
      writeBytes(BinaryIo.toUInt56Bytes(value), out);
   }
   
   public static void writeLong(long value, ByteAccumulator out) {
      writeBytes(BinaryIo.toLongBytes(value), out);
   }

   public static void writeByte(final int value, final ByteAccumulator out) {
      writeBytes(BinaryIo.toByte(value), out);
   }
   
   /**
    * Prefix first, then payload, which is the layout readSizedBytesShort expects on the stream
    * side.
    */
   public static void writeSizedBytesShort(final byte[] data, final ByteAccumulator out) {
      writeShort(ByteArrays.length(data), out);
      writeBytes(data, out);
   }
   
   public static void writeSizedBytesMedium(final byte[] data, final ByteAccumulator out) {
      writeMedium(ByteArrays.length(data), out);
      writeBytes(data, out);
   }

   public static void writeSizedBytesUInt(final byte[] data, final ByteAccumulator out) {
      writeUInt(ByteArrays.length(data), out);
      writeBytes(data, out);
   }
   
   public static void writeSizedBytesUInt40(final byte[] data, final ByteAccumulator out) {
      writeUInt40(ByteArrays.length(data), out);
      writeBytes(data, out);
   }
   
   public static void writeSizedBytesUInt48(final byte[] data, final ByteAccumulator out) {
      writeUInt48(ByteArrays.length(data), out);
      writeBytes(data, out);
   }

   public static void writeSizedBytesUInt56(byte[] data, ByteAccumulator out) {
      writeUInt56(ByteArrays.length(data), out);
      writeBytes(data, out);
   }
   
   public static void writeSizedBytesLong(byte[] data, ByteAccumulator out) {
      writeLong(ByteArrays.length(data), out);
      writeBytes(data, out);
   }
   
   public static void writeSizedBytesByte(byte[] data, ByteAccumulator out) {
      writeByte(ByteArrays.length(data), out);
      writeBytes(data, out);
   }
}
