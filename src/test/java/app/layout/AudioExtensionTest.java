/*
 * Runs the audio extension in a separate JVM through host.AndroidExtensionHost and drives it with
 * a line protocol. Each call writes one command to the child's stdin, then reads stdout lines
 * until one starts with the expected prefix. System properties point capture at a PCM file the
 * test writes and point playback at a file read afterwards. finish closes stdin, drains the output
 * and requires exit code 0.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The audio extension's two contexts, run by the host runner on Android (host.AndroidExtensionHost). */
public class AudioExtensionTest {
    private Process host;
    private PrintWriter in;
    private BufferedReader out;
    /**
     * Every line read so far, across calls, is kept for the assertion message when a prefix never
     * appears.
     */
    private final List<String> lines = new ArrayList<String>();

    private void start(String context, File mic, File speaker) throws Exception {
        // The child reuses this JVM's java binary and class path, and its stderr is inherited so
        // host errors show in the test output.
        host = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Drobolectric.usePreinstrumentedJars=false", "-Dsound.capture.file=" + mic, "-Dsound.capture.rate=48000",
                "-Dsound.capture.channels=2", "-Dsound.playback.file=" + speaker, "-cp", System.getProperty("java.class.path"),
                "host.AndroidExtensionHost", "app.layout.AudioExtension", context).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        in = new PrintWriter(host.getOutputStream(), true);
        out = new BufferedReader(new InputStreamReader(host.getInputStream(), StandardCharsets.UTF_8));
    }

    /** Sends a call and gives the first output line that starts with the prefix. */
    private String call(String line, String prefix) throws Exception {
        if (line != null) {
            in.println(line);
        }
        // Lines that don't match are kept and skipped, so events or other output between replies
        // don't break the exchange; end of stream ends the search with an error.
        for (String text; (text = out.readLine()) != null;) {
            lines.add(text);
            if (text.startsWith(prefix)) {
                return text;
            }
        }
        throw new AssertionError("no " + prefix + " in " + lines);
    }

    private void finish() throws Exception {
        in.close();
        // Reading stdout to its end lets the child finish writing and exit before waitFor checks
        // its exit code.
        while (out.readLine() != null) {
        }
        assertEquals(0, host.waitFor());
    }

    @Test
    public void captureContextGivesPcmuFrames() throws Exception {
        File mic = File.createTempFile("mic", ".pcm");
        // 4800 frames at 48 kHz stereo are 100 ms of tone, matching the rate and channels passed
        // to the child.
        Files.write(mic.toPath(), AudioTestTone.pcm(4800, 48000, 2, 8000));
        start("AdobeAudioCaptureProvider", mic, new File(mic.getPath() + ".out"));
        assertEquals("c initializeInternal -> null", call("c initializeInternal \"{\\\"clockRate\\\":48000,\\\"channels\\\":2}\"", "c initializeInternal"));
        assertTrue(call("c getDeviceNames", "c getDeviceNames").matches("c getDeviceNames -> \\[ \".+\" \\]"));
        assertTrue(call("c getLabel", "c getLabel").matches("c getLabel -> \".+\""));
        assertEquals("c startInternal -> b:true", call("c startInternal", "c startInternal"));
        // A null line sends nothing and only waits for the capture's raiseFrames event.
        assertEquals("c event \"raiseFrames\" \"1\"", call(null, "c event \"raiseFrames\""));
        String frames = call("c getFrames i:1", "c getFrames");
        // One 20 ms PCMU frame at 8 kHz: the first 20 ms of the microphone's tone.
        assertTrue(frames, frames.matches("c getFrames -> \\[ x:[0-9a-f]{320} \\]"));
        for (int i = 0; i < 160; i++) {
            // The hex starts after the 19 characters of "c getFrames -> [ x:", with two digits per
            // PCMU byte.
            byte code = (byte) Integer.parseInt(frames.substring(19 + i * 2, 21 + i * 2), 16);
            int expected = AudioTestTone.sample(i, 8000, 8000);
            assertEquals(expected, PcmuCodec.decode(code), 16 + Math.abs(expected) / 16);
        }
        assertEquals("c stopInternal -> null", call("c stopInternal", "c stopInternal"));
        assertEquals("c destroyInternal -> null", call("c destroyInternal", "c destroyInternal"));
        finish();
        mic.delete();
    }

    @Test
    public void renderContextPlaysDecodedPcmuOnTheAudioTrack() throws Exception {
        File speaker = File.createTempFile("speaker", ".pcm");
        start("AdobeAudioRenderProvider", speaker, speaker);
        // The buffer starts with two 0xff bytes ahead of the 160 PCMU codes of the tone; the
        // played file later holds exactly 160 tone samples.
        StringBuilder hex = new StringBuilder("x:ffff");
        for (int i = 0; i < 160; i++) {
            hex.append(String.format("%02x", PcmuCodec.encode(AudioTestTone.sample(i, 8000, 8000)) & 0xff));
        }
        assertEquals("r initializeInternal -> null", call("r initializeInternal \"{\\\"clockRate\\\":8000,\\\"channels\\\":1}\"", "r initializeInternal"));
        assertEquals("r renderInternal -> null", call("r renderInternal " + hex + " i:2 i:160", "r renderInternal"));
        assertEquals("r destroyInternal -> null", call("r destroyInternal", "r destroyInternal"));
        finish();
        byte[] played = Files.readAllBytes(speaker.toPath());
        speaker.delete();
        // Robolectric's track plays at 8 kHz: the decoded tone as it was.
        assertEquals(320, played.length);
        for (int i = 0; i < 160; i++) {
            int expected = AudioTestTone.sample(i, 8000, 8000);
            assertEquals(expected, LittleEndian.readShort(played, i * 2), 16 + Math.abs(expected) / 16);
        }
    }
}
