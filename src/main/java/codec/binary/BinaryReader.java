/*
 * Reads and writes fixed-width integers of 1 to 8 bytes and length-prefixed byte blocks through a
 * FileHandle. Each typed method converts with NumberCodec and passes !isBigEndian() as the order
 * flag, so setBigEndian must be called before any value is read or written. Reads of typed values
 * go through readFixed, which throws on a short read, while readBytes just returns what it got.
 * The ...At writers patch bytes at an absolute file offset through FileHandle.writeAt, which puts
 * the sequential position back afterwards. A length-prefixed block is a length field followed by
 * the bytes themselves.
 */
package codec.binary;

public class BinaryReader
{

    private FileHandle stream;
    /**
     * False until setBigEndian is called; every NumberCodec call receives its negation.
     */
    private boolean bigEndian;

    public BinaryReader(FileHandle stream) {
        this.stream = stream;
    }

    public FileHandle getStream() {
        return stream;
    }
    public boolean isBigEndian() {
        return bigEndian;
    }

    // Reads len bytes into the start of a zeroed buffer of maxLen.
    private byte[] readFixed(int maxLen, int len)
    {
        // A short read throws, so callers never get a partly filled value. Example: readInt24
        // fills data[0..2] of a 4-byte buffer and leaves data[3] zero.
        try
        {
            byte[] data = new byte[maxLen];
            for (int i = 0; i < maxLen; i++)
                data[i] = (byte)0;
            // FileHandle.read returns 0 with no open file or on an error, and RandomAccessFile
            // gives -1 at end of file; either differs from len and triggers the throw.
            int count = getStream().read(data, 0, len);
            if (count != len) throw new Exception("Cannot read value beyond end of File.");
            return data;
        } catch (Throwable throwable) {
            // The checked Exception leaves through rethrow unchanged, so this method needs no
            // throws clause.
            throw rethrow(throwable);
        }
    }

    private byte[] readFixed4(int len)
    {
        return readFixed(4, len);
    }

    private byte[] readFixed8(int len)
    {
        return readFixed(8, len);
    }

    /**
     * Unlike readFixed this never throws on a short read; the caller must check the returned
     * length.
     */
    public byte[] readBytes(int count)
    {
        byte[] data = new byte[count];
        int len = getStream().read(data, 0, count);
        // A short read cuts the array down to the bytes actually read, e.g. asking for 10 with 6
        // left gives 6 bytes.
        if (len != count) data = ArrayCopy.copyOfRange(data, 0, len);
        return data;
    }

    /**
     * The 16- and 24-bit readers fill a 4-byte buffer and return int; a short read throws from
     * readFixed.
     */
    public int readInt16()
    {
        byte[] data = readFixed4(2);
        return NumberCodec.toInt16(data, 0, !isBigEndian());
    }

    public int readInt24()
    {
        byte[] data = readFixed4(3);
        return NumberCodec.toInt24(data, 0, !isBigEndian());
    }

    /**
     * From 32 bits up the buffer is 8 bytes and the result is a long.
     */
    public long readInt32()
    {
        byte[] data = readFixed8(4);
        return NumberCodec.toInt32(data, 0, !isBigEndian());
    }

    public long readInt40()
    {
        byte[] data = readFixed8(5);
        return NumberCodec.toInt40(data, 0, !isBigEndian());
    }

    public long readInt48()
    {
        byte[] data = readFixed8(6);
        return NumberCodec.toInt48(data, 0, !isBigEndian());
    }

    public long readInt56()
    {
        byte[] data = readFixed8(7);
        return NumberCodec.toInt56(data, 0, !isBigEndian());
    }

    public long readInt64()
    {
        byte[] data = readFixed8(8);
        return NumberCodec.toInt64(data, 0, !isBigEndian());
    }

    /**
     * The byte is sign-extended, so 0xFF comes back as -1; if read fills nothing, the fresh buffer
     * gives 0.
     */
    public int readByte()
    {
        byte[] data = new byte[1];
        getStream().read(data, 0, 1);
        return (int) data[0];
    }

    public byte[] readLengthPrefixed16()
    {
        // A negative length makes the method return null without reading any bytes.
        int length = readInt16();
        if (length < 0) return null;
        return readBytes(length);
    }

    public byte[] readLengthPrefixed24()
    {
        int length = readInt24();
        if (length < 0) return null;
        return readBytes(length);
    }

    public byte[] readLengthPrefixed32()
    {
        // The long is narrowed to int, so a length of 0x80000000 or more turns negative and
        // returns null.
        int length = (int) readInt32();
        if (length < 0) return null;
        return readBytes(length);
    }

    public byte[] readLengthPrefixed8()
    {
        // readByte is signed, so the length byte is masked to 0..255.
        int length = readByte() & 0xFF;
        if (length < 0) return null;
        return readBytes(length);
    }

    public void setBigEndian(boolean value) {
        this.bigEndian = value;
    }

    /**
     * ByteArrays.length supplies the count, and the boolean result of FileHandle.write is not
     * passed on.
     */
    public void writeBytes(byte[] data)
    {
        getStream().write(data, 0, ByteArrays.length(data));
    }

    public void writeInt16(int value)
    {
        writeBytes(NumberCodec.fromInt16(value, !isBigEndian()));
    }

    public void writeInt16At(int offset, int value)
    {
        writeBytesAt(offset, NumberCodec.fromInt16(value, !isBigEndian()));
    }

    public void writeInt24(int value)
    {
        writeBytes(NumberCodec.fromInt24(value, !isBigEndian()));
    }

    public void writeInt24At(int offset, int value)
    {
        writeBytesAt(offset, NumberCodec.fromInt24(value, !isBigEndian()));
    }

    public void writeByteAt(int offset, int value)
    {
        // (byte)value keeps only the low 8 bits, so 300 is written as 44.
        writeBytesAt(offset, new byte[] { (byte)value });
    }

    public void writeByte(int value)
    {
        writeBytes(new byte[] { (byte)value });
    }

    public void writeInt32(long value)
    {
        writeBytes(NumberCodec.fromInt32(value, !isBigEndian()));
    }

    public void writeInt32At(int offset, long value)
    {
        writeBytesAt(offset, NumberCodec.fromInt32(value, !isBigEndian()));
    }

    public void writeInt40(long value)
    {
        writeBytes(NumberCodec.fromInt40(value, !isBigEndian()));
    }

    public void writeInt40At(int offset, long value)
    {
        writeBytesAt(offset, NumberCodec.fromInt40(value, !isBigEndian()));
    }

    public void writeInt48(long value)
    {
        writeBytes(NumberCodec.fromInt48(value, !isBigEndian()));
    }

    public void writeInt48At(int offset, long value)
    {
        writeBytesAt(offset, NumberCodec.fromInt48(value, !isBigEndian()));
    }

    public void writeInt56(long value)
    {
        writeBytes(NumberCodec.fromInt56(value, !isBigEndian()));
    }

    public void writeInt56At(int offset, long value)
    {
        writeBytesAt(offset, NumberCodec.fromInt56(value, !isBigEndian()));
    }

    public void writeInt64(long value)
    {
        writeBytes(NumberCodec.fromInt64(value, !isBigEndian()));
    }

    public void writeInt64At(int offset, long value)
    {
        writeBytesAt(offset, NumberCodec.fromInt64(value, !isBigEndian()));
    }

    /**
     * The length field goes first and the data follows at the current position, the layout
     * readLengthPrefixed16 expects.
     */
    public void writeLengthPrefixed16(byte[] data)
    {
        writeInt16(ByteArrays.length(data));
        writeBytes(data);
    }

    public void writeLengthPrefixed16At(int offset, byte[] data)
    {
        // The data starts right after the 2-byte length; the other ...At variants offset by their
        // own field width (3, 4, 5, 6, 7, 8 or 1).
        writeInt16At(offset, ByteArrays.length(data));
        writeBytesAt(offset + 2, data);
    }

    public void writeLengthPrefixed24(byte[] data)
    {
        writeInt24(ByteArrays.length(data));
        writeBytes(data);
    }

    public void writeLengthPrefixed24At(int offset, byte[] data)
    {
        writeInt24At(offset, ByteArrays.length(data));
        writeBytesAt(offset + 3, data);
    }

    public void writeLengthPrefixed32(byte[] data)
    {
        writeInt32(ByteArrays.length(data));
        writeBytes(data);
    }

    public void writeLengthPrefixed32At(int offset, byte[] data)
    {
        writeInt32At(offset, ByteArrays.length(data));
        writeBytesAt(offset + 4, data);
    }

    public void writeLengthPrefixed40(byte[] data)
    {
        writeInt40(ByteArrays.length(data));
        writeBytes(data);
    }

    public void writeLengthPrefixed40At(int offset, byte[] data)
    {
        writeInt40At(offset, ByteArrays.length(data));
        writeBytesAt(offset + 5, data);
    }

    public void writeLengthPrefixed48(byte[] data)
    {
        writeInt48(ByteArrays.length(data));
        writeBytes(data);
    }

    public void writeLengthPrefixed48At(int offset, byte[] data)
    {
        writeInt48At(offset, ByteArrays.length(data));
        writeBytesAt(offset + 6, data);
    }

    public void writeLengthPrefixed56(byte[] data)
    {
        writeInt56(ByteArrays.length(data));
        writeBytes(data);
    }

    public void writeLengthPrefixed56At(int offset, byte[] data)
    {
        writeInt56At(offset, ByteArrays.length(data));
        writeBytesAt(offset + 7, data);
    }

    public void writeLengthPrefixed64(byte[] data)
    {
        writeInt64(ByteArrays.length(data));
        writeBytes(data);
    }

    public void writeLengthPrefixed64At(int offset, byte[] data)
    {
        writeInt64At(offset, ByteArrays.length(data));
        writeBytesAt(offset + 8, data);
    }

    public void writeLengthPrefixed8(byte[] data)
    {
        // writeByte keeps the low 8 bits of the length, so a 256-byte block gets a length byte of
        // 0.
        writeByte(ByteArrays.length(data));
        writeBytes(data);
    }

    public void writeLengthPrefixed8At(int offset, byte[] data)
    {
        writeByteAt(offset, ByteArrays.length(data));
        writeBytesAt(offset + 1, data);
    }

    /**
     * The offset is absolute in the file, and writeAt restores the previous position afterwards.
     */
    public void writeBytesAt(int offset, byte[] data)
    {
        getStream().writeAt(offset, data, 0, ByteArrays.length(data));
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast lets a checked
        // exception pass without being declared.
        throw (T) thrown;
    }
}
