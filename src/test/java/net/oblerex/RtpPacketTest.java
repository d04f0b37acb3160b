/*
 * Checks RtpPacket against a fixed byte string. A packet built with every header feature set must
 * encode to KNOWN, and parsing KNOWN must give back each field and re-encode unchanged. parse must
 * also return null for malformed input, and sequence deltas must wrap at 16 bits.
 */
package net.oblerex;

import static org.junit.Assert.*;

import codec.binary.ArrayCopy;
import org.junit.Test;

/** RTP packet header fields, CSRCs, extension and padding against known bytes. */
public class RtpPacketTest {
    // V=2 P=1 X=1 CC=2, M=1 PT=96, seq 0xFFFE, ts 0x01020304, ssrc 0xCAFEBABE, 2 CSRCs,
    // extension profile 0xBEDE with one word, payload 01 02 03, padding 3 bytes.
    static final String KNOWN = "b2e0fffe01020304cafebabe0000000100000002bede0001aabbccdd010203000003";

    @Test
    public void roundTripAgainstKnownBytes() {
        // The payload is given to the constructor and the header fields are set afterwards.
        RtpPacket p = new RtpPacket(new byte[] {1, 2, 3});
        p.setMarker(true);
        p.setPayloadType((byte) 96);
        // 0xFFFE sits just below the 16-bit wrap, exercising the unsigned handling of the field.
        p.setSequenceNumber(0xFFFE);
        p.setTimestamp(0x01020304L);
        p.setSsrc(0xCAFEBABEL);
        p.setCsrcs(new long[] {1, 2});
        p.setExtensionProfile(0xBEDE);
        p.setExtension(ArrayCopy.fromHex("aabbccdd"));
        // With padding on, the last padding byte holds the padding count, as RTP requires.
        p.setPaddingLength(3);
        assertEquals(KNOWN, ArrayCopy.toHex(p.encode()));

        RtpPacket q = RtpPacket.parse(ArrayCopy.fromHex(KNOWN));
        assertTrue(q.isMarker());
        assertEquals(96, q.getPayloadType());
        assertEquals(0xFFFE, q.getSequenceNumber());
        assertEquals(0x01020304L, q.getTimestamp());
        assertEquals(0xCAFEBABEL, q.getSsrc());
        assertArrayEquals(new long[] {1, 2}, q.getCsrcs());
        assertEquals(0xBEDE, q.getExtensionProfile());
        assertEquals("aabbccdd", ArrayCopy.toHex(q.getExtension()));
        // The payload excludes the extension and the padding bytes.
        assertArrayEquals(new byte[] {1, 2, 3}, q.getPayload());
        assertEquals(KNOWN, ArrayCopy.toHex(q.encode()));
    }

    @Test
    public void rejectsBadVersionShortHeaderAndOverlongPadding() {
        // 11 bytes is shorter than the 12-byte fixed header.
        assertNull(RtpPacket.parse(new byte[11]));
        // A full header whose version field is not 2.
        assertNull(RtpPacket.parse(ArrayCopy.fromHex("40600001000000000000000001")));
        // P set and the last byte claims 200 padding bytes in a 13-byte packet.
        assertNull(RtpPacket.parse(ArrayCopy.fromHex("a06000010000000000000000c8")));
        // X set but the extension claims more words than the packet holds.
        assertNull(RtpPacket.parse(ArrayCopy.fromHex("90600001000000000000000000000005")));
    }

    @Test
    public void sequenceDeltaWraps() {
        // 2 - 65534 = -65532, and adding 65536 gives 4; the reverse order gives -4, so the delta
        // is the shortest signed distance across the wrap.
        assertEquals(4, RtpPacket.getSequenceDelta(2, 65534));
        assertEquals(-4, RtpPacket.getSequenceDelta(65534, 2));
        // A packet built for sending carries -1 until the stream numbers it.
        assertEquals(-1, new RtpPacket(new byte[0]).getSequenceNumber());
    }
}
