// Stand-in for the Opus codec that com.solberix.webrtc.ConnectionProvider creates (over Concentus).
package opus;

import app.layout.AudioCodec;
import app.layout.AudioFrame;
import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import net.oblerex.Element;
import net.oblerex.RtpPacket;

/**
 * Stand-in for the Opus codec that com.solberix.webrtc.ConnectionProvider creates (outside code
 * the project names aopus.c): an AudioCodec that hands on to Concentus
 * (io.github.jaredmdobson:concentus), a pure-Java Opus. The encoder and decoder are made on first
 * use at the codec's clock rate and channel count; one Opus frame travels in one RTP packet.
 */
public class OpusCodec extends AudioCodec {
    /** The longest Opus frame: 120 ms at 48 kHz. */
    private static final int MAX_FRAME_SAMPLES = 5760;

    private OpusEncoder encoder;
    private OpusDecoder decoder;
    private long timestamp;

    /**
     * @param bufferMillis the buffer (frame) time in milliseconds: 10, 20, 40 or 60
     */
    public OpusCodec(int bufferMillis) {
        super(bufferMillis);
    }

    @Override
    public byte[] encodeAudio(AudioFrame frame) {
        try {
            if (encoder == null) {
                encoder = new OpusEncoder(getClockRate(), getSampleRate(), OpusApplication.OPUS_APPLICATION_VOIP);
            }
            byte[] out = new byte[4000];
            int samples = frame.getLength() / 2 / getSampleRate();
            int length = encoder.encode(frame.getData(), frame.getOffset(), samples, out, 0, out.length);
            return java.util.Arrays.copyOf(out, length);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public AudioFrame decodeFrame(byte[] input) {
        try {
            if (decoder == null) {
                decoder = new OpusDecoder(getClockRate(), getSampleRate());
            }
            byte[] out = new byte[MAX_FRAME_SAMPLES * 2 * getSampleRate()];
            int samples = decoder.decode(input, 0, input.length, out, 0, MAX_FRAME_SAMPLES, false);
            return new AudioFrame(out, 0, samples * 2 * getSampleRate());
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public RtpPacket[] split(byte[] frame) {
        RtpPacket packet = new RtpPacket(frame);
        packet.setTimestamp(timestamp);
        timestamp += (long) getClockRate() * getBufferSize() / 1000;
        return new RtpPacket[] { packet };
    }

    @Override
    public byte[] encode(RtpPacket packet) {
        return packet.getPayload();
    }

    @Override
    public void process(Element[] elements) {
    }

    @Override
    public void release() {
        encoder = null;
        decoder = null;
    }
}
