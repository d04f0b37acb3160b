/*
 * Checks the G.711 codecs, the resampler and the mixer with tones from AudioTestTone. roundTrip
 * opens an encoder and a decoder for 8 kHz mono and feeds in 48 kHz stereo. It compares each
 * decoded sample with the ideal tone within G.711's error bound. The resampler and mixer tests
 * compare exact 16-bit values.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import codec.binary.Callback2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** G.711 codecs, the resampler and the mixer. */
public class AudioCodecTest {
    /** Encodes 40 ms of 48 kHz stereo (the capture format) and decodes it as 8 kHz mono. */
    private void roundTrip(AudioCodec encoder, AudioCodec decoder, String name) {
        assertTrue(encoder.open(CodecType.Encoder, name, 8000, 1));
        assertTrue(decoder.open(CodecType.Decoder, name, 8000, 1));
        // 1920 frames at 48 kHz are 40 ms, which at 8 kHz mono is 320 samples; the encoder is
        // expected to split them into two 20 ms frames of 160 one-byte codes.
        byte[][] encoded = encoder.frameAudio(new AudioFrame(AudioTestTone.pcm(1920, 48000, 2, 8000)));
        assertEquals(2, encoded.length);
        for (int f = 0; f < 2; f++) {
            assertEquals(160, encoded[f].length);
            AudioFrame decoded = decoder.decodeSafely(encoded[f]);
            // 160 decoded 16-bit samples take 320 bytes.
            assertEquals(320, decoded.getLength());
            for (int i = 0; i < 160; i++) {
                // Frame f starts at sample f*160, so the expected tone continues across the frame
                // boundary.
                int expected = AudioTestTone.sample(f * 160 + i, 8000, 8000);
                int actual = LittleEndian.readShort(decoded.getData(), decoded.getOffset() + i * 2);
                // G.711 keeps about 1/32 of the value, at least a low step.
                assertTrue(name + " sample " + i + ": " + actual + " for " + expected, Math.abs(actual - expected) <= 16 + Math.abs(expected) / 16);
            }
        }
        encoder.destroy();
        decoder.destroy();
    }

    @Test
    public void pcmuEncodesAndDecodesATone() {
        roundTrip(new PcmuCodec(), new PcmuCodec(), "PCMU");
    }

    @Test
    public void pcmaEncodesAndDecodesATone() {
        roundTrip(new PcmaCodec(), new PcmaCodec(), "PCMA");
    }

    @Test
    public void resamplerTurns48kHzInto8kHz() {
        AudioFrame frame = new AudioFrame(AudioTestTone.pcm(480, 48000, 1, 10000));
        // 480 frames at 48 kHz are 10 ms, which at 8 kHz is 80 samples or 160 bytes. The values
        // match exactly when output sample i equals input sample 6i, since 6i/48000 equals i/8000
        // for the 1 kHz tone.
        assertTrue(AudioResampler.convert(frame, new AudioResampler(48000, 8000), 1, 1));
        assertEquals(160, frame.getLength());
        for (int i = 0; i < 80; i++) {
            assertEquals(AudioTestTone.sample(i, 8000, 10000), LittleEndian.readShort(frame.getData(), frame.getOffset() + i * 2));
        }
    }

    @Test
    public void mixerMixesTwoSourcesIntoOneFrame() throws Exception {
        // A 20 ms frame at 8 kHz mono is 160 samples, 320 bytes. Source b runs at 16 kHz, so its
        // 640 bytes are also 20 ms. Every b sample is 2000, and added to a's 1000 that gives 3000
        // in each output sample.
        AudioMixer mixer = new AudioMixer(8000, 1, 20);
        mixer.addSource("b", 16000, 1);
        byte[] a = new byte[320];
        byte[] b = new byte[640];
        for (int i = 0; i < 160; i++) {
            LittleEndian.writeShort((short) 1000, a, i * 2);
            LittleEndian.writeShort((short) 2000, b, i * 4);
            LittleEndian.writeShort((short) 2000, b, i * 4 + 2);
        }
        assertTrue(mixer.mix("a", new AudioFrame(a)));
        assertTrue(mixer.mix("b", new AudioFrame(b)));
        final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();
        // The listener is set after both frames are mixed in; the mixed frame is expected once
        // start runs.
        mixer.setListener(new Callback2() {
            public void invoke(Object frame) {
                AudioFrame f = (AudioFrame) frame;
                frames.add(codec.binary.ArrayCopy.copyOfRange(f.getData(), f.getOffset(), f.getLength()));
            }
        });
        mixer.start();
        byte[] mixed = frames.poll(5, TimeUnit.SECONDS);
        mixer.stop();
        assertEquals(320, mixed.length);
        for (int i = 0; i < 160; i++) {
            assertEquals(3000, LittleEndian.readShort(mixed, i * 2));
        }
    }
}
