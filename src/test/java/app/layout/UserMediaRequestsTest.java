/*
 * Requests audio and video through UserMediaRequests.requestMedia with a 320x240, 10 fps screen
 * capture, recording the onStarted, onFailure and onSuccess events in lists. The lists are checked
 * as soon as requestMedia returns, so its callbacks must have run by then. With a microphone file,
 * a StartedEvent carries a stream whose audio source is capturing and whose video is the
 * ScreenCapture, and stop clears the audio. Without sound.capture.file audio access fails, nothing
 * starts, and onSuccess still fires once.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import codec.binary.Callback2;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Local media through UserMediaRequests: the stand-in microphone (stubs/sound) and the screen (Xvfb in CI). */
public class UserMediaRequestsTest {
    private File input;

    @After
    public void clear() {
        System.clearProperty("sound.capture.file");
        // The second test never creates a file, hence the null check.
        if (input != null) input.delete();
    }

    static Callback2 into(final List<Object> events) {
        return new Callback2() {
            public void invoke(Object e) { events.add(e); }
        };
    }

    /**
     * Every request gets fresh callbacks over the given lists, so each test sees only its own
     * events.
     */
    static MediaRequest request(List<Object> started, List<Object> failed, List<Object> done) {
        MediaRequest request = new MediaRequest(true, true);
        request.setVideoWidth(320);
        request.setVideoHeight(240);
        request.setFrameRate(10);
        request.setVideoCapture(new ScreenCapture(false));
        request.setOnStarted(into(started));
        request.setOnFailure(into(failed));
        request.setOnSuccess(into(done));
        return request;
    }

    @Test
    public void audioAndVideoGiveAStartedStream() throws Exception {
        input = File.createTempFile("mic", ".pcm");
        // 48000 samples at 48 kHz stereo is one second of tone for the microphone.
        Files.write(input.toPath(), AudioTestTone.pcm(48000, 48000, 2, 8000));
        System.setProperty("sound.capture.file", input.getPath());
        List<Object> started = new ArrayList<Object>(), failed = new ArrayList<Object>(), done = new ArrayList<Object>();
        UserMediaRequests.requestMedia(request(started, failed, done));
        assertEquals(0, failed.size());
        assertEquals(1, done.size());
        StartedEvent event = (StartedEvent) started.get(0);
        LocalMediaStream stream = event.getLocalMediaStream();
        assertTrue(stream.checkCompleted() instanceof AudioCaptureProvider);
        assertTrue(stream.checkCompleted().isCapturing());
        assertTrue(stream.allVideoStopped() instanceof ScreenCapture);
        assertNotNull(event.getDeviceName());
        stream.stop();
        // After stop the stream reports no audio source.
        assertNull(stream.checkCompleted());
    }

    @Test
    public void aMissingMicrophoneReachesOnFailure() {
        // no sound.capture.file: the stand-in offers no capture device
        List<Object> started = new ArrayList<Object>(), failed = new ArrayList<Object>(), done = new ArrayList<Object>();
        UserMediaRequests.requestMedia(request(started, failed, done));
        assertEquals(0, started.size());
        assertTrue(((FailureEvent) failed.get(0)).getError().getMessage().startsWith("Could not access audio device."));
        // onSuccess follows either outcome
        assertEquals(1, done.size());
    }
}
