package app.layout;

import net.oblerex.Element;
import net.oblerex.RtpPacket;

/**
 * G.711 mu-law (PCMU): each 16-bit sample becomes one byte, 20 ms to a frame.
 */
public class PcmuCodec extends AudioCodec {

    public PcmuCodec() {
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
            LittleEndian.writeShort(decode(buffer[i]), pcm, i * 2);
        }
        return new AudioFrame(pcm);
    }

    @Override
    public byte[] encodeAudio(AudioFrame frame) {
        byte[] encoded = new byte[frame.getLength() / 2];
        for (int i = 0; i < encoded.length; i++) {
            encoded[i] = encode(LittleEndian.readShort(frame.getData(), frame.getOffset() + i * 2));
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

    /** Mu-law encodes one sample (bias 0x84, clipped at 32635). */
    static byte encode(short sample) {
        int value = sample;
        int sign = (value >> 8) & 0x80;
        if (sign != 0) {
            value = -value;
        }
        if (value > 32635) {
            value = 32635;
        }
        value += 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (value & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (value >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    /** Mu-law decodes one byte. */
    static short decode(byte code) {
        int value = ~code & 0xFF;
        int exponent = (value >> 4) & 0x07;
        int sample = ((((value & 0x0F) << 3) + 0x84) << exponent) - 0x84;
        return (short) ((value & 0x80) != 0 ? -sample : sample);
    }

    private AudioPacketizer packetizer = null;
}
