/*
 * Tests SRTP and SRTCP between two SrtpContext ends whose keys mirror each other: each end's local
 * key and salt are the other end's remote key and salt, so what ends[0] protects only ends[1] can
 * unprotect. Each test checks the wire size for one encryption mode and whether the payload text
 * is hidden. It also checks that tampered bytes, the wrong direction, or RTCP handed to the RTP
 * path all come back as null.
 */
package net.oblerex;

import static org.junit.Assert.*;

import org.junit.Test;

/** SRTP/SRTCP between two contexts with mirrored master keys (what MediaTransport makes after DTLS). */
public class SrtpContextTest {
    static byte[] fill(int length, int seed) {
        byte[] b = new byte[length];
        // The cast wraps, so fill(14, 150) gives bytes 150..163 stored as signed values; each seed
        // yields distinct, repeatable key material.
        for (int i = 0; i < length; i++) b[i] = (byte) (seed + i);
        return b;
    }

    SrtpContext[] pair(EncryptionMode mode) {
        // A/B supply one direction each; the second context swaps them so both ends agree.
        byte[] keyA = fill(16, 1), keyB = fill(16, 50), saltA = fill(14, 100), saltB = fill(14, 150);
        return new SrtpContext[] {
            new SrtpContext(ChannelOptions.Rtp, mode, keyA, saltA, keyB, saltB),
            new SrtpContext(ChannelOptions.Rtp, mode, keyB, saltB, keyA, saltA) };
    }

    static RtpPacket packet(int seq) {
        RtpPacket p = new RtpPacket("hello media".getBytes());
        p.setSequenceNumber(seq);
        p.setSsrc(0x1234);
        p.setPayloadType((byte) 96);
        return p;
    }

    @Test
    public void rtpAndRtcpRoundTripEncryptedAcrossTheSequenceWrap() {
        SrtpContext[] ends = pair(EncryptionMode.Default);
        // These sequence numbers cross the 16-bit wrap from 65535 to 0, and each must still
        // decrypt and keep its number.
        for (int seq : new int[] { 65534, 65535, 0, 1 }) {
            byte[] wire = ends[0].protectRtp(packet(seq));
            // A 12-byte RTP header, the 11 bytes of "hello media", and a 10-byte trailer for
            // Default mode.
            assertEquals(12 + 11 + 10, wire.length);
            assertFalse(new String(wire).contains("hello media"));
            RtpPacket back = ends[1].unprotectRtp(wire);
            assertEquals(seq, back.getSequenceNumber());
            assertEquals("hello media", new String(back.getPayload()));
            // RTCP is not taken for RTP
            assertNull(ends[1].unprotectRtp(ends[0].protectRtcp(new Element[] { new GoodbyePacket(new long[] { 7 }) })));
        }
        // The RTCP path returns the Goodbye element that the RTP path refused.
        Element[] rtcp = ends[1].unprotectRtcp(ends[0].protectRtcp(new Element[] { new GoodbyePacket(new long[] { 7 }) }));
        assertTrue(rtcp[0] instanceof GoodbyePacket);
    }

    @Test
    public void tamperedOrForeignPacketsAreDropped() {
        SrtpContext[] ends = pair(EncryptionMode.Aes128Weak);
        byte[] wire = ends[0].protectRtp(packet(5));
        // Aes128Weak adds only a 4-byte trailer to the same header and payload.
        assertEquals(12 + 11 + 4, wire.length);
        // Byte 15 lies in the payload, past the 12-byte header; one flipped bit must fail
        // authentication.
        wire[15] ^= 1;
        assertNull(ends[1].unprotectRtp(wire));
        // the sender's own context holds the other direction's keys
        assertNull(ends[0].unprotectRtp(ends[0].protectRtp(packet(6))));
        byte[] rtcp = ends[0].protectRtcp(new Element[] { new GoodbyePacket(new long[] { 7 }) });
        // The last byte belongs to the RTCP trailer.
        rtcp[rtcp.length - 1] ^= 1;
        assertNull(ends[1].unprotectRtcp(rtcp));
    }

    @Test
    public void nullSuitesAuthenticateWithoutEncrypting() {
        SrtpContext[] ends = pair(EncryptionMode.NullWeak);
        byte[] wire = ends[0].protectRtp(packet(9));
        // NullWeak leaves the payload readable on the wire, but unprotect still checks it before
        // returning it.
        assertTrue(new String(wire).contains("hello media"));
        assertEquals("hello media", new String(ends[1].unprotectRtp(wire).getPayload()));
    }
}
