/*
 * Drives NativeAudioCapturer and NativeAudioRenderer on Robolectric's shadow AudioRecord and
 * AudioTrack instead of real audio hardware. ShadowAudioRecord.setSource decides what every
 * capture read returns. The shared Listener queues captured buffers for the test thread to poll,
 * and it throws on any logged error. A ShadowAudioTrack data listener collects the bytes written
 * to the track for the render check. The source is static shadow state, so clear resets it after
 * each test.
 */
package codec.binary.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/** The Android audio engine on Robolectric's AudioRecord and AudioTrack. */
@RunWith(RobolectricTestRunner.class)
public class NativeAudioTest {
    /**
     * Implements both listener interfaces, so one class serves the capturer and the renderer.
     */
    static class Listener implements AudioCaptureListener, AudioRenderListener {
        final LinkedBlockingQueue<AudioBuffer> buffers = new LinkedBlockingQueue<AudioBuffer>();
        public void onAudioCaptured(AudioBuffer buffer) { buffers.add(buffer); }
        public void logInfo(String message) {}
        public void logDebug(String message) {}
        public void logWarning(String message) {}
        /**
         * Throws on any logged error; aFailedReadStopsCapture swaps in a no-op because that test
         * makes every read fail.
         */
        public void logError(String message) { throw new AssertionError(message); }
        public void logVerbose(String message) {}
    }

    @After
    public void clear() {
        // The record source is static, so leaving it in place would feed the next test.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void captureDeliversBuffersOfTheConfiguredSize() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Fills every requested byte with 7 and reports a full read.
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (byte) 7;
                }
                return size;
            }
        });
        NativeAudioCapturer capturer = new NativeAudioCapturer(RuntimeEnvironment.getApplication());
        Listener listener = new Listener();
        capturer.setListener(listener);
        capturer.setSampleRate(16000);
        capturer.setChannels(2);
        assertTrue(capturer.startCapture());
        AudioBuffer buffer = listener.buffers.poll(5, TimeUnit.SECONDS);
        assertEquals(16000, capturer.getDeviceSampleRate());
        // 20 ms of 16 kHz stereo 16-bit PCM.
        assertEquals(1280, buffer.getLength());
        // Unmuted, the source's 7 passes through unchanged.
        assertEquals(7, buffer.getData()[0]);
        capturer.setMuted(true);
        listener.buffers.clear();
        // One more buffer is dropped after clearing, because a buffer read before the mute took
        // effect may still arrive; only the one after it must be silent.
        listener.buffers.poll(5, TimeUnit.SECONDS);
        AudioBuffer silent = listener.buffers.poll(5, TimeUnit.SECONDS);
        // Muted capture delivers zeros even though the source still returns 7.
        assertEquals(0, silent.getData()[0]);
        capturer.stopCapture();
        assertEquals(false, capturer.isRecording());
    }

    @Test
    public void aFailedReadStopsCapture() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Every read returns this negative error code.
                return AudioRecord.ERROR_DEAD_OBJECT;
            }
        });
        NativeAudioCapturer capturer = new NativeAudioCapturer(RuntimeEnvironment.getApplication());
        capturer.setListener(new Listener() {
            public void logError(String message) {}
        });
        assertTrue(capturer.startCapture());
        // Polls for up to 50 × 100 ms, about 5 seconds, for capture to stop on its own.
        for (int i = 0; i < 50 && capturer.isRecording(); i++) {
            Thread.sleep(100);
        }
        assertEquals(false, capturer.isRecording());
    }

    @Test
    public void renderWritesToTheAudioTrack() {
        final ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.OnAudioDataWrittenListener tap = new ShadowAudioTrack.OnAudioDataWrittenListener() {
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                played.write(data, 0, data.length);
            }
        };
        ShadowAudioTrack.addAudioDataListener(tap);
        NativeAudioRenderer renderer = new NativeAudioRenderer();
        renderer.open(new Listener(), 1, 8000);
        AudioBuffer buffer = new AudioBuffer();
        buffer.setData(new byte[] { 9, 1, 2, 3, 4, 9 });
        // Offset 1 and length 4 select bytes 1 to 4 of the array, so neither 9 at the ends may
        // reach the track.
        buffer.setOffset(1);
        buffer.setLength(4);
        renderer.write(buffer);
        renderer.close();
        // The data listener is static on the shadow and is removed so later tests are not tapped.
        ShadowAudioTrack.removeAudioDataListener(tap);
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, played.toByteArray());
    }
}
