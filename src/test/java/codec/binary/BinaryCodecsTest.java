/*
 * Exercises the byte-level helpers in codec.binary. BinaryCodec and BinaryIo write and read
 * integers and length-prefixed blocks, and each encoded form is read back through ByteBuffer,
 * byte[] and ByteStream. BinaryReader writes and then reads a temp file, switching byte order
 * mid-stream through its flag. ArrayCopy, Base64, DigestCodec and Guid are checked against fixed
 * outputs. The bytes helper narrows ints so tables can hold values above 127, and buffer wraps an
 * array in a ByteBuffer so the same data can be read through each source type.
 */
package codec.binary;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class BinaryCodecsTest {
    static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        // The cast keeps the low eight bits, so 0xFF is stored as -1 and 200 as -56. The readers
        // must undo this to return unsigned values.
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    static ByteBuffer buffer(byte[] b) {
        ByteBuffer buf = new ByteBuffer();
        buf.write(b);
        return buf;
    }

    // BinaryCodec is network order, BinaryIo little-endian; each reads back over ByteBuffer, byte[] and ByteStream.
    @Test
    public void integersRoundTripInBothOrders() {
        byte[] be = BinaryCodec.encodeUInt24(0x010203);
        assertArrayEquals(bytes(1, 2, 3), be);
        assertEquals(0x010203, BinaryCodec.readUInt24(buffer(be), 0));
        // The byte[] overload takes an offset, so the leading 9 is skipped and the read starts at
        // index 1.
        assertEquals(0x010203, BinaryCodec.readUInt24(bytes(9, 1, 2, 3), 1));
        assertEquals(0x010203, BinaryCodec.readUInt24(new ByteStream(be)));

        byte[] le = BinaryIo.toMediumBytes(0x010203);
        assertArrayEquals(bytes(3, 2, 1), le);
        assertEquals(0x010203, BinaryIo.readMedium(buffer(le), 0));
        assertEquals(0x010203, BinaryIo.readMedium(le, 0));
        assertEquals(0x010203, BinaryIo.readMedium(new ByteStream(le)));

        // The top byte 0x88 sets the sign bit, so this long is negative and the round trip must
        // keep all 64 bits.
        long big = 0x8877665544332211L;
        assertEquals(big, BinaryCodec.readUInt64(new ByteStream(BinaryCodec.encodeUInt64(big))));
        assertEquals(big, BinaryIo.readLong(buffer(BinaryIo.toLongBytes(big)), 0));
        // The result is a long, so 0xFFFFFFFE stays positive rather than becoming -2 as an int
        // would.
        assertEquals(0xFFFFFFFEL, BinaryCodec.readUInt32(buffer(bytes(0xFF, 0xFF, 0xFF, 0xFE)), 0));
        // Low byte first: 0xFF is the low byte and 0xFE the high one, giving 0xFEFF, read without
        // sign extension.
        assertEquals(0xFEFF, BinaryIo.readShort(bytes(0xFF, 0xFE), 0));
        assertEquals(0xFF, BinaryCodec.readUInt8(bytes(0xFF), 0));
    }

    @Test
    public void lengthPrefixedBlocksRoundTrip() {
        byte[] block = bytes(7, 8, 9);
        ByteBuffer be = new ByteBuffer();
        BinaryCodec.writeBlockUInt16(block, be);
        assertArrayEquals(bytes(0, 3, 7, 8, 9), be.toByteArray());
        // The holder receives the offset just past the block: two length bytes plus three data
        // bytes gives 5.
        IntHolder next = new IntHolder(0);
        assertArrayEquals(block, BinaryCodec.readBlockUInt16Tracked(be, 0, next));
        assertEquals(5, next.getValue());

        ByteBuffer le = new ByteBuffer();
        BinaryIo.writeSizedBytesShort(block, le);
        assertArrayEquals(bytes(3, 0, 7, 8, 9), le.toByteArray());
        assertArrayEquals(block, BinaryIo.readShortSizedBytes(le, 0, next));
        assertEquals(5, next.getValue());

        byte[] target = new byte[6];
        // The little-endian 16-bit length goes at offset 1, so target reads 0 (untouched), 3, 0,
        // then the data.
        BinaryIo.writeSizedInto(block, target, 1);
        assertArrayEquals(bytes(0, 3, 0, 7, 8, 9), target);
        assertArrayEquals(block, BinaryIo.readShortSizedBytes(target, 1, next));

        ByteAccumulator out = new ByteAccumulator();
        BinaryIo.writeSizedBytesUInt(block, out);
        assertArrayEquals(block, BinaryIo.readSizedBytesUInt(new ByteStream(out.toByteArray())));

        // A length byte of 200 is a length, not -56.
        byte[] large = new byte[200];
        ByteBuffer one = new ByteBuffer();
        BinaryCodec.writeBlockUInt8(large, one);
        assertEquals(200, BinaryCodec.readBlockUInt8Once(one, 0).length);
        assertEquals(200, BinaryCodec.readBlockUInt8(new ByteStream(one.toByteArray())).length);
    }

    @Test
    public void binaryReaderFollowsItsByteOrderFlag() throws Exception {
        File f = File.createTempFile("binreader", ".bin");
        try {
            // One FileHandle is closed after writing and reopened for reading, with a new
            // BinaryReader wrapping it for each direction.
            FileHandle h = new FileHandle(f.getPath());
            h.open(FileMode.Write);
            BinaryReader w = new BinaryReader(h);
            w.setBigEndian(true);
            w.writeInt24(0x010203);
            w.writeLengthPrefixed8(new byte[200]);
            w.setBigEndian(false);
            w.writeInt32(0x01020304L);
            h.close();
            byte[] file = Files.readAllBytes(f.toPath());
            assertArrayEquals(bytes(1, 2, 3), ArrayCopy.copyOfRange(file, 0, 3));
            // Offset 204 is three bytes of the 24-bit value, one length byte and 200 data bytes.
            // The int written after the order switch comes out low byte first.
            assertArrayEquals(bytes(4, 3, 2, 1), ArrayCopy.copyOfRange(file, 204, 4));

            h.open(FileMode.Read);
            BinaryReader r = new BinaryReader(h);
            // The file holds no order marker, so the reader must switch order at the same points
            // as the writer.
            r.setBigEndian(true);
            assertEquals(0x010203, r.readInt24());
            assertEquals(200, r.readLengthPrefixed8().length);
            r.setBigEndian(false);
            assertEquals(0x01020304L, r.readInt32());
            h.close();
        } finally {
            f.delete();
        }
    }

    // Narrow reads on arrays exactly as wide as the value (Vp8Packet, JpegPacket).
    @Test
    public void arrayCopyReadsOnlyTheNamedWidth() {
        assertEquals((short) 0x0102, ArrayCopy.readShort(bytes(1, 2), 0));
        assertEquals(0x00010203, ArrayCopy.readIntTruncated(bytes(0, 1, 2, 3), 0));
        // 256 becomes four bytes high byte first, so only the third byte is 1.
        assertArrayEquals(bytes(0, 0, 1, 0), ArrayCopy.toBytes2(256));
        // A negative value checks that the sign survives the eight-byte round trip.
        assertEquals(-2L, ArrayCopy.readLong(ArrayCopy.toBytes(-2L), 0));
    }

    @Test
    public void base64DigestAndGuidGiveKnownBytes() {
        // Three input bytes give four characters with no padding. Two bytes and one byte get one
        // and two '=' pads.
        assertEquals("TWFu", Base64.encode("Man".getBytes()));
        assertEquals("TWE=", Base64.encode("Ma".getBytes()));
        assertEquals("TQ==", Base64.encode("M".getBytes()));
        assertArrayEquals("Ma".getBytes(), DigestCodec.fromBase64("TWE="));
        // Input whose length is not a multiple of four gives null rather than an exception.
        assertNull(DigestCodec.fromBase64("TWE"));

        // The same 20-byte SHA-1 digest is checked as lowercase hex and, on the next line, as
        // Base64: 20 bytes give 28 characters ending in one '='.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", ArrayCopy.toHex(DigestCodec.sha1("abc")));
        assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", DigestCodec.toBase64(DigestCodec.sha1("abc")));

        Guid g = new Guid("00112233-4455-6677-8899-aabbccddeeff");
        // toBytes keeps the hex digits in their written order, with no byte swapping in the first
        // groups.
        assertEquals("00112233445566778899aabbccddeeff", ArrayCopy.toHex(g.toBytes()));
        assertArrayEquals(new byte[16], Guid.NIL.toBytes());
    }
}
