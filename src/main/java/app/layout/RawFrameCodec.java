/*
 * Audio codec that passes sample bytes through unchanged. Decoding wraps the bytes in an
 * AudioFrame, and encoding returns the frame's bytes. An AudioPacketizer does the splitting into
 * packets and the reassembly.
 */
package app.layout;

import net.oblerex.Element;
import net.oblerex.RtpPacket;

public class RawFrameCodec extends AudioCodec {

    public RawFrameCodec() {
        super(20);
        packetizer = new AudioPacketizer();
    }

    @Override
    public void process(Element[] elements) {
    }

    @Override
    public void release() {
    }

    @Override
    public AudioFrame decodeFrame(byte[] buffer) {
        return new AudioFrame(buffer);
    }

    @Override
    public byte[] encodeAudio(AudioFrame frame) {
        // When the frame covers its whole array from index 0, that same array is returned without
        // a copy. Otherwise the used range is copied out.
        if (frame.getOffset() == 0 && codec.binary.ByteArrays.length(frame.getData()) == frame.getLength()) {
            return frame.getData();
        } else {
            return codec.binary.ArrayCopy.copyOfRange(frame.getData(), frame.getOffset(), frame.getLength());
        }
    }

    @Override
    public RtpPacket[] split(byte[] buffer) {
        // Passes the base class's clock rate, buffer size and enabled flag on to the packetizer.
        return packetizer.packetize(buffer, super.getClockRate(), super.getBufferSize(), super.isEnabled());
    }

    @Override
    public byte[] encode(RtpPacket packet) {
        return packetizer.reassemble(packet);
    }

    private AudioPacketizer packetizer = null;
}
