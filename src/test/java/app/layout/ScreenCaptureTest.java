/*
 * Runs ScreenCapture on the default screen at a configured size and rate, gathering frames under a
 * lock. The first test counts frames over one second at 10 fps, checks size, format, that no
 * frames come after disableCapture and that disabling twice returns false the second time. The
 * second test pauses before enabling and checks that the frames are all zero bytes, scaled so the
 * width fits and with both sides rounded down to even numbers.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.DisplayMode;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import codec.binary.Callback2;

/** Needs a display: CI runs it under xvfb-run. */
public class ScreenCaptureTest {

    @Test
    public void givesFramesOfTheScreenSizeAtTheConfiguredRate() throws Exception {
        DisplayMode mode = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode();
        ScreenCapture capture = new ScreenCapture(false);
        final List<VideoFrame> frames = new ArrayList<VideoFrame>();
        capture.addFrameListener(new Callback2() {
            public void invoke(Object args) {
                synchronized (frames) { frames.add(((VideoFrameArgs) args).getInput()); }
            }
        });
        ChannelSession session = new ChannelSession();
        session.setWidth(mode.getWidth());
        session.setHeight(mode.getHeight());
        session.setFrameRate(10);
        assertTrue(capture.applyConfig(session));
        assertTrue(capture.enableCapture());
        Thread.sleep(1000);
        assertTrue(capture.disableCapture());
        // Waiting after disable lets any frame already on its way be counted, so the later check
        // sees the count stay the same.
        Thread.sleep(300);
        int count;
        synchronized (frames) { count = frames.size(); }
        // 10 fps over 1000 ms is ideally 10 frames; 5 to 11 allows for start-up delay and one
        // extra at the edges.
        assertTrue("frames in a second: " + count, count >= 5 && count <= 11);
        VideoFrame frame = frames.get(0);
        // & ~1 clears the lowest bit, so an odd side such as 1367 becomes 1366 and even sides are
        // unchanged.
        assertEquals(mode.getWidth() & ~1, frame.getWidth());
        assertEquals(mode.getHeight() & ~1, frame.getHeight());
        assertEquals(PixelFormat.BGR, frame.getPixelFormat());
        Thread.sleep(300);
        // Another 300 ms with no new frames shows capture really stopped.
        synchronized (frames) { assertEquals(count, frames.size()); }
        // Capture that is already off is not stopped again.
        assertFalse(capture.disableCapture());
    }

    @Test
    public void mutedCaptureSendsBlackFramesOfTheScaledSize() throws Exception {
        ScreenCapture capture = new ScreenCapture(false);
        final List<VideoFrame> frames = new ArrayList<VideoFrame>();
        capture.addFrameListener(new Callback2() {
            public void invoke(Object args) {
                synchronized (frames) { frames.add(((VideoFrameArgs) args).getInput()); }
            }
        });
        ChannelSession session = new ChannelSession();
        session.setWidth(161);
        // The width alone sets the scale: for a 1920x1080 screen, 161 / 1920 × 1080 ≈ 90.6, which
        // truncates to 90, and 161 rounds down to 160.
        session.setHeight(1000);
        session.setFrameRate(20);
        capture.applyConfig(session);
        // Pausing before enabling means even the first frame is one of the black ones.
        capture.pause();
        capture.enableCapture();
        Thread.sleep(300);
        capture.disableCapture();
        DisplayMode mode = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode();
        VideoFrame frame;
        synchronized (frames) { frame = frames.get(0); }
        // Width decides the scale and both sides round down to even numbers.
        assertEquals(160, frame.getWidth());
        assertEquals((int) (mode.getHeight() * (161f / mode.getWidth())) & ~1, frame.getHeight());
        for (byte b : frame.getFirstPlane().getData()) assertEquals(0, b);
    }
}
