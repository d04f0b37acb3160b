/*
 * Frames are 16-bit little-endian PCM. decodeFrame turns each code byte into two PCM bytes, and
 * encodeAudio turns each byte pair into one code, both through the subclass's per-sample law.
 * split and encode pass RTP work to the packetizer.
 */
package app.layout;

import net.oblerex.Element;
import net.oblerex.RtpPacket;

/**
 * G.711 (PCMU, PCMA): each 16-bit sample becomes one byte, 20 ms to a frame; the subclass gives the law.
 */
public abstract class G711Codec extends AudioCodec {

    G711Codec() {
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
        byte[] pcm = new byte[buffer.length * 2];
        for (int i = 0; i < buffer.length; i++) {
            LittleEndian.writeShort(decodeSample(buffer[i]), pcm, i * 2);
        }
        return new AudioFrame(pcm);
    }

    @Override
    public byte[] encodeAudio(AudioFrame frame) {
        // An odd trailing byte is dropped; 320 PCM bytes (160 samples) encode to 160 bytes, which
        // decodeFrame turns back into 320.
        byte[] encoded = new byte[frame.getLength() / 2];
        for (int i = 0; i < encoded.length; i++) {
            encoded[i] = encodeSample(LittleEndian.readShort(frame.getData(), frame.getOffset() + i * 2));
        }
        return encoded;
    }

    @Override
    public RtpPacket[] split(byte[] frame) {
        return packetizer.packetize(frame, super.getClockRate(), super.getBufferSize(), super.isEnabled());
    }

    @Override
    public byte[] encode(RtpPacket packet) {
        return packetizer.reassemble(packet);
    }

    abstract byte encodeSample(short sample);

    abstract short decodeSample(byte code);

    /**
     * Its null initializer runs before the constructor body, so the packetizer made there is the
     * value kept.
     */
    private AudioPacketizer packetizer = null;
}
