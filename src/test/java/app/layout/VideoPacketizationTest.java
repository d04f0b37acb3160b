/*
 * Packetizes VP8, JPEG and H.264 payloads into RtpPacket, passes them through encode and parse
 * with wire, and reassembles them out of order or with a packet missing. FrameCache must drop a
 * frame with a gap after eviction rounds, JpegCodec must recover the frame after one whose last
 * packet was lost, JitterBuffer must release packets in sequence across the 16-bit wrap and grow
 * when it refuses a late packet, and ReassemblyBuffer must turn FU-A fragments into one Annex B
 * frame.
 */
package app.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import net.oblerex.RtpPacket;

/** VP8 and JPEG packetization, reassembly and the jitter buffer, over encoded RTP packets. */
public class VideoPacketizationTest {

    /** Numbers the packets from first and sends them through the wire format. */
    static RtpPacket[] wire(RtpPacket[] packets, int first) {
        // Masking to 16 bits lets a start near 65535 wrap to 0, and encoding then parsing again
        // makes every check run on packets as read from the wire.
        RtpPacket[] out = new RtpPacket[packets.length];
        for (int i = 0; i < packets.length; i++) {
            packets[i].setSequenceNumber((first + i) & 0xFFFF);
            out[i] = RtpPacket.parse(packets[i].encode());
        }
        return out;
    }

    static RtpPacket packet(int seq, long timestamp) {
        // The one-byte payload is filler; only the sequence number and timestamp are used.
        RtpPacket p = new RtpPacket(new byte[] { (byte) seq });
        p.setSequenceNumber(seq);
        p.setTimestamp(timestamp);
        return p;
    }

    @Test
    public void vp8FrameComesBackByteForByte() {
        byte[] frame = new byte[3000];
        new Random(1).nextBytes(frame);
        // 3000 bytes give three packets numbered 100 to 102, with the marker only on the last.
        RtpPacket[] packets = wire(new Vp8Depacketizer().packetize(frame, 90000), 100);
        assertEquals(3, packets.length);
        assertTrue(packets[2].isMarker() && !packets[0].isMarker());
        Vp8Depacketizer receiver = new Vp8Depacketizer();
        // Out of order: the middle packet comes last.
        assertNull(receiver.depacketize(packets[0]));
        // Holding 100 and 102 but not 101, the depacketizer must keep waiting instead of joining
        // around the gap.
        assertNull(receiver.depacketize(packets[2]));
        assertArrayEquals(frame, receiver.depacketize(packets[1]));
    }

    @Test
    public void vp8FrameWithALostPacketIsNotDelivered() {
        byte[] frame = new byte[3000];
        new Random(2).nextBytes(frame);
        // Starting at 65534 numbers the packets 65534, 65535 and 0, so the frame spans the wrap.
        RtpPacket[] packets = wire(new Vp8Depacketizer().packetize(frame, 90000), 65534);
        FrameCache cache = new FrameCache();
        assertNull(cache.assembleFrame(packets[0]));
        assertNull(cache.assembleFrame(packets[2]));
        // The broken group expires after two eviction rounds.
        assertEquals(0, cache.evictCompleteFrames());
        // The first eviction round removes nothing and the second removes the broken frame.
        assertEquals(1, cache.evictCompleteFrames());
        // Once evicted, the late middle packet no longer completes the frame.
        assertNull(cache.assembleFrame(packets[1]));
    }

    @Test
    public void vp8KeyFrameHeaderGivesWidthAndHeight() {
        // Frame tag, start code 9d 01 2a, then width and height, 14-bit little-endian each: 320x240.
        byte[] frame = { 0x50, 0, 0, (byte) 0x9d, 0x01, 0x2a, 0x40, 0x01, (byte) 0xF0, 0x00 };
        assertEquals(320, Vp8Depacketizer.getWidth(frame));
        assertEquals(240, Vp8Depacketizer.getHeight(frame));
    }

    @Test
    public void jpegImageComesBackTheSameSizeAndCloseInContent() {
        int w = 320, h = 240;
        byte[] bgr = new byte[w * h * 3];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int p = (y * w + x) * 3;
                // A gradient with B rising along x, G rising along y and R fixed at 128 gives the
                // encoder content it can compress without large error.
                bgr[p] = (byte) (255 * x / w);
                bgr[p + 1] = (byte) (255 * y / h);
                bgr[p + 2] = (byte) 128;
            }
        VideoFrame frame = new VideoFrame(w, h, new FrameBuffer(bgr), PixelFormat.BGR);
        JpegCodec sender = new JpegCodec(), receiver = new JpegCodec();
        byte[] jpeg = frame.encodeWith(sender);
        RtpPacket[] packets = wire(sender.packetize(jpeg), 7);
        // More than one packet means reassembly across packets is really tested.
        assertTrue(packets.length > 1);
        byte[] whole = null;
        for (RtpPacket p : packets) {
            // Only the last packet should return the whole image, so whole ends up holding it.
            whole = receiver.decode(p);
        }
        assertArrayEquals(jpeg, whole);
        VideoFrame back = receiver.decodeFrame(whole);
        assertEquals(w, back.getWidth());
        assertEquals(h, back.getHeight());
        byte[] got = back.getFirstPlane().getData();
        long diff = 0;
        for (int i = 0; i < bgr.length; i++) {
            diff += Math.abs((bgr[i] & 0xFF) - (got[i] & 0xFF));
        }
        // JPEG is lossy, so the mean absolute difference per byte only has to stay under 4.
        assertTrue("mean difference " + diff / bgr.length, diff / bgr.length < 4);
    }

    @Test
    public void jpegFrameAfterOneThatLostItsLastPacketComesBackWhole() {
        byte[] lost = new byte[3000], next = new byte[3000];
        new Random(3).nextBytes(lost);
        new Random(4).nextBytes(next);
        JpegCodec sender = new JpegCodec(), receiver = new JpegCodec();
        RtpPacket[] first = sender.packetize(lost), second = sender.packetize(next);
        // Different timestamps mark two frames, and the sequence numbers of the second carry on
        // from the first, so the lost last packet of the first is a gap in front of the second.
        for (RtpPacket p : first) p.setTimestamp(3000);
        for (RtpPacket p : second) p.setTimestamp(6000);
        first = wire(first, 1);
        second = wire(second, 1 + first.length);
        // Every packet but the first frame's last is fed in, and none may produce a frame.
        for (int i = 0; i < first.length - 1; i++) {
            assertNull(receiver.decode(first[i]));
        }
        byte[] whole = null;
        for (RtpPacket p : second) {
            whole = receiver.decode(p);
        }
        assertArrayEquals(next, whole);
    }

    @Test
    public void jitterBufferGivesPacketsBackInSequenceAcrossTheWrap() {
        // 1000 Hz clock: one timestamp unit is one millisecond.
        JitterBuffer buffer = new JitterBuffer("test", 1000, 20, 100);
        // Timestamps are ((seq + 2) & 0xFFFF) * 10, so 65534 gets 0, 65535 gets 10 and 0 to 3 get
        // 20 to 50, despite the arrival order.
        int[] arrival = { 65534, 0, 65535, 2, 1, 3 };
        for (int seq : arrival) {
            assertTrue(buffer.addPacket(packet(seq, ((seq + 2) & 0xFFFF) * 10L)));
        }
        RtpPacket[] out = buffer.drainReady();
        // Span 50 ms against 20: the three oldest go out.
        int[] expected = { 65534, 65535, 0 };
        assertEquals(expected.length, out.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], out[i].getSequenceNumber());
        }
        // A packet behind the last one released is refused and lengthens the buffer.
        assertFalse(buffer.addPacket(packet(65535, 10)));
        // The refusal raised the buffer length from 20 ms to 30 ms.
        assertEquals(30, buffer.getBufferLengthMs());
    }

    static RtpPacket h264(int seq, boolean marker, int... payload) {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            bytes[i] = (byte) payload[i];
        }
        RtpPacket p = new RtpPacket(bytes);
        p.setSequenceNumber(seq);
        // A shared timestamp of 9000 puts every packet built here in the same frame.
        p.setTimestamp(9000);
        p.setMarker(marker);
        return p;
    }

    @Test
    public void h264FragmentsOutOfOrderMakeOneAnnexBFrame() {
        ReassemblyBuffer buffer = new ReassemblyBuffer();
        // FU-A (indicator 0x7C: NRI 3, type 28) of an IDR slice (type 5): start, middle, end.
        assertNull(buffer.reassemble(h264(11, false, 0x7C, 0x05, 3, 4)));
        assertNull(buffer.reassemble(h264(10, false, 0x7C, 0x85, 1, 2)));
        byte[] frame = buffer.reassemble(h264(12, true, 0x7C, 0x45, 5));
        // The rebuilt NAL header is 0x7C & 0xE0 = 0x60 joined with type 5, giving 0x65, after the
        // 0,0,0,1 start code, with the payloads in sequence order 1 to 5.
        assertArrayEquals(new byte[] { 0, 0, 0, 1, 0x65, 1, 2, 3, 4, 5 }, frame);
        assertTrue(H264KeyframeDetector.isKeyframe(frame));
        // A single NAL unit (a non-IDR slice) with the marker is a whole frame at once.
        frame = new ReassemblyBuffer().reassemble(h264(20, true, 0x41, 9));
        assertArrayEquals(new byte[] { 0, 0, 0, 1, 0x41, 9 }, frame);
        assertFalse(H264KeyframeDetector.isKeyframe(frame));
    }
}
