package app.layout;

import net.oblerex.Element;
import net.oblerex.RtpPacket;

/**
 * Frame codec that does nothing. Encoding, decoding, packetizing and depacketizing all return
 * null, and configure and release are empty. Callers get no data from it and must cope with null.
 */
public class NullFrameCodec extends FrameCodec {
    @Override
    public boolean isRawSupported() {
        return false;
    }

    @Override
    public void configure(Element[] confg) {
    }

    @Override
    public VideoFrame decodeFrame(byte[] buffer) {
        return null;
    }

    @Override
    public byte[] encodeFrame(VideoFrame frame) {
        return null;
    }

    @Override
    public RtpPacket[] packetize(byte[] data) {
        return null;
    }

    @Override
    public byte[] depacketize(RtpPacket packet) {
        return null;
    }

    @Override
    public void release() {
    }
}
