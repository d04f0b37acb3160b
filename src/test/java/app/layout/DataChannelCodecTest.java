/*
 * Sends data channel text through DefaultDecoder as a frame split over RTP packets, then
 * reassembles it on a second instance. decodeFrames turns the packed frame into packets. On the
 * receiving side encodeFrame returns null until a frame's last packet arrives, and decodeSafely
 * then gives back the text frame.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.oblerex.RtpPacket;

import org.junit.Test;

/** The RTP data channels' default codec: a frame's text over several packets and back. */
public class DataChannelCodecTest {
    @Test
    public void textOverSeveralPacketsComesBackWhole() {
        DataChannelCodec sender = new DefaultDecoder(), receiver = new DefaultDecoder();
        // The accented start puts non-ASCII characters into the text, and padding past 2500
        // characters makes it span three packets.
        StringBuilder text = new StringBuilder("\u00e9t\u00e9");
        while (text.length() < 2500) {
            text.append(" data channel");
        }
        // the channel's id goes out as the packets' SSRC
        EncodedAudioFrame sent = new EncodedAudioFrame(text.toString(), 42);
        RtpPacket[] packets = sender.decodeFrames(sender.packFrameSafely(sent), sent);
        assertEquals(3, packets.length);
        for (int i = 0; i < 2; i++) {
            assertNull(receiver.encodeFrame(packets[i]));
        }
        // Only the third packet completes the frame, which keeps the channel id 42 as its SSRC.
        EncodedAudioFrame frame = receiver.decodeSafely(receiver.encodeFrame(packets[2]), packets[2]);
        assertEquals(text.toString(), frame.getData());
        assertEquals(42, frame.getSsrc());
    }

    @Test
    public void textAfterOneThatLostItsLastPacketComesBackWhole() {
        DataChannelCodec sender = new DefaultDecoder(), receiver = new DefaultDecoder();
        StringBuilder text = new StringBuilder();
        while (text.length() < 2500) {
            text.append(" data channel");
        }
        EncodedAudioFrame lost = new EncodedAudioFrame(text.toString(), 42), next = new EncodedAudioFrame("next", 42);
        RtpPacket[] packets = sender.decodeFrames(sender.packFrameSafely(lost), lost);
        for (int i = 0; i < packets.length - 1; i++) {
            assertNull(receiver.encodeFrame(packets[i]));
        }
        RtpPacket[] nextPackets = sender.decodeFrames(sender.packFrameSafely(next), next);
        // The earlier frame never got its last packet, yet the new frame's single packet is
        // expected to decode on its own, without the earlier partial text.
        EncodedAudioFrame frame = receiver.decodeSafely(receiver.encodeFrame(nextPackets[0]), nextPackets[0]);
        assertEquals("next", frame.getData());
    }
}
