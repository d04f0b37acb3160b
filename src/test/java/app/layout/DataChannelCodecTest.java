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
        StringBuilder text = new StringBuilder("\u00e9t\u00e9");
        while (text.length() < 2500) {
            text.append(" data channel");
        }
        RtpPacket[] packets = sender.decodeFrames(sender.packFrameSafely(new EncodedAudioFrame(text.toString(), 0)), null);
        assertEquals(3, packets.length);
        for (int i = 0; i < 2; i++) {
            packets[i].setSsrc(42);
            assertNull(receiver.encodeFrame(packets[i]));
        }
        packets[2].setSsrc(42);
        EncodedAudioFrame frame = receiver.decodeSafely(receiver.encodeFrame(packets[2]), packets[2]);
        assertEquals(text.toString(), frame.getData());
        assertEquals(42, frame.getSsrc());
    }
}
