/*
 * Drives AudioCaptureProvider and AudioRenderProvider over Java Sound devices that read and write
 * files named by system properties. devices writes the microphone PCM and sets those properties
 * before any provider is built, and clear removes the properties and the temporary files after
 * every test. The capture test converts a 48 kHz stereo input to 8 kHz mono and checks frame size,
 * sample values and levels, then checks that pause yields silent frames. The render tests check
 * that PCM, with or without gain, reaches the speaker file exactly.
 */
package app.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import codec.binary.Callback2;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/** Capture and render on Java Sound, through the stand-in devices (stubs/sound). */
public class DesktopAudioTest {
    /**
     * Set only by devices; clear deletes both files without a null check, so every test must call
     * devices.
     */
    private File input;
    private File output;

    @After
    public void clear() {
        System.clearProperty("sound.capture.file");
        System.clearProperty("sound.capture.rate");
        System.clearProperty("sound.capture.channels");
        System.clearProperty("sound.playback.file");
        input.delete();
        output.delete();
    }

    /**
     * Each test calls this before constructing a provider, so the properties are in place when the
     * provider looks for its devices.
     */
    private void devices(byte[] pcm) throws Exception {
        input = File.createTempFile("mic", ".pcm");
        output = File.createTempFile("speaker", ".pcm");
        Files.write(input.toPath(), pcm);
        System.setProperty("sound.capture.file", input.getPath());
        System.setProperty("sound.capture.rate", "48000");
        System.setProperty("sound.capture.channels", "2");
        System.setProperty("sound.playback.file", output.getPath());
    }

    /**
     * Reads the frame as little-endian 16-bit samples starting at its offset, so a 1600-byte frame
     * gives 800 samples.
     */
    private static short[] samples(AudioFrame frame) {
        short[] samples = new short[frame.getLength() / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = LittleEndian.readShort(frame.getData(), frame.getOffset() + i * 2);
        }
        return samples;
    }

    @Test
    public void captureGivesFramesOfTheConfiguredFormatWithLevelsThatFollowTheInput() throws Exception {
        // 100 ms loud and 100 ms quiet, 48 kHz stereo; the capture asks for 8 kHz mono.
        byte[] loud = AudioTestTone.pcm(4800, 48000, 2, 8000);
        // The quiet half is written directly after the loud half; the checks below expect four
        // frames alternating loud, quiet, loud, quiet.
        byte[] pcm = new byte[loud.length * 2];
        System.arraycopy(loud, 0, pcm, 0, loud.length);
        System.arraycopy(AudioTestTone.pcm(4800, 48000, 2, 800), 0, pcm, loud.length, loud.length);
        devices(pcm);
        AudioCaptureProvider source = new AudioCaptureProvider();
        assertTrue(source.applyConfig(CaptureConfig.parse("{\"clockRate\":8000,\"channels\":1}")));
        // One queue takes both level events and frames, in the order the listeners fire; the frame
        // inside an EncodeRequest is copied before it is queued, so the checks see its contents as
        // they were at delivery.
        final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
        Callback2 listener = new Callback2() {
            public void invoke(Object event) {
                events.add(event instanceof EncodeRequest ? ((EncodeRequest) event).getInput().copy() : event);
            }
        };
        source.addFrameListener(listener);
        source.addLevelListener(listener);
        assertTrue(source.enableCapture());
        double[] levels = new double[4];
        for (int i = 0; i < 4; i++) {
            // Each round expects a LevelEvent and then an AudioFrame; a five-second poll that
            // comes back empty makes the cast or getLevel fail.
            levels[i] = ((LevelEvent) events.poll(5, TimeUnit.SECONDS)).getLevel();
            AudioFrame frame = (AudioFrame) events.poll(5, TimeUnit.SECONDS);
            // 100 ms at 8 kHz mono.
            assertEquals(1600, frame.getLength());
            // Sample index 1 is compared with the tone's value at that index, with a tolerance of
            // 60 for the resampling from 48 kHz to 8 kHz.
            assertEquals(AudioTestTone.sample(1, 8000, i % 2 == 0 ? 8000 : 800), samples(frame)[1], 60);
        }
        // A tone's level is its RMS: amplitude / sqrt(2), of full scale.
        for (int i = 0; i < 4; i++) {
            // Worked: 8000 / 32768 / 1.4142 ≈ 0.1726 for the loud frames and 800 gives ≈ 0.0173
            // for the quiet ones, each within 0.01.
            assertEquals((i % 2 == 0 ? 8000 : 800) / 32768.0 / Math.sqrt(2), levels[i], 0.01);
        }
        source.pause();
        // Clearing after the pause drops anything queued so far; the loop below then counts only
        // AudioFrames and skips level events.
        events.clear();
        // A frame read before the pause may still come; the second frame from here is silent.
        AudioFrame silent = null;
        for (int frames = 0; frames < 2;) {
            Object event = events.poll(5, TimeUnit.SECONDS);
            assertNotNull(event);
            if (event instanceof AudioFrame) {
                silent = (AudioFrame) event;
                frames++;
            }
        }
        // A 100 ms mono frame at 8 kHz has 800 samples, and after the pause they must all be zero.
        assertArrayEquals(new short[800], samples(silent));
        assertTrue(source.disableCapture());
    }

    @Test
    public void renderReachesTheSpeakerFile() throws Exception {
        devices(new byte[0]);
        AudioRenderProvider line = new AudioRenderProvider();
        assertTrue(line.tryOpen(AudioFormatSpec.parse("{\"clockRate\":8000,\"channels\":1}")));
        byte[] pcm = AudioTestTone.pcm(160, 8000, 1, 8000);
        // 160 samples at 8 kHz is 20 ms of tone; with no gain set, tryClose must leave exactly
        // those bytes in the file.
        line.processGain(new AudioFrame(pcm));
        assertTrue(line.tryClose());
        assertArrayEquals(pcm, Files.readAllBytes(output.toPath()));
    }

    @Test
    public void renderGainReachesEverySampleOfAFrameAtAnOffset() throws Exception {
        devices(new byte[0]);
        AudioRenderProvider line = new AudioRenderProvider();
        assertTrue(line.tryOpen(AudioFormatSpec.parse("{\"clockRate\":8000,\"channels\":1}")));
        line.setGain(2f);
        byte[] pcm = AudioTestTone.pcm(160, 8000, 1, 8000);
        // Putting 40 bytes in front of the PCM gives the frame a nonzero offset, so gain has to
        // start at offset 40 and cover pcm.length bytes, not the whole array.
        byte[] data = new byte[40 + pcm.length];
        System.arraycopy(pcm, 0, data, 40, pcm.length);
        line.processGain(new AudioFrame(data, 40, pcm.length));
        assertTrue(line.tryClose());
        short[] sent = samples(new AudioFrame(pcm));
        short[] played = samples(new AudioFrame(Files.readAllBytes(output.toPath())));
        assertEquals(sent.length, played.length);
        for (int i = 0; i < sent.length; i++) {
            // The tone's peak of 8000 doubles to 16000, which still fits in 16 bits, so every
            // sample must be exactly twice the sent one.
            assertEquals(sent[i] * 2, played[i]);
        }
    }
}
