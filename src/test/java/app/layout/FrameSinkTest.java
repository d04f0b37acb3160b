/*
 * Shows a FrameSurface in an undecorated window, draws a frame through FrameSink and reads the
 * on-screen pixel with Robot. After setEnabled(false), a later draw must leave the earlier red
 * frame on screen.
 */
package app.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import javax.swing.JFrame;

import org.junit.Test;

/** Needs a display: CI runs it under xvfb-run. */
public class FrameSinkTest {

    @Test
    public void aDrawnFrameShowsInTheWindow() throws Exception {
        final FrameSurface surface = new FrameSurface(ScaleMode.Stretch);
        final JFrame window = new JFrame();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                window.setUndecorated(true);
                window.add(surface);
                // The window is 160x120, so the point 80,60 is the centre of the surface, and
                // Stretch spreads the 64x48 frame over all of it.
                window.setBounds(20, 20, 160, 120);
                window.setVisible(true);
            }
        });
        FrameSink sink = new FrameSink(surface);
        sink.draw(VideoFrame.createRed(64, 48));
        Robot robot = new Robot();
        robot.waitForIdle();
        // waitForIdle empties the event queue, and the delay gives the window time to paint before
        // the pixel is read.
        robot.delay(300);
        Point at = surface.getLocationOnScreen();
        assertEquals(Color.RED, robot.getPixelColor(at.x + 80, at.y + 60));

        // A disabled sink keeps the last frame.
        sink.setEnabled(false);
        sink.draw(VideoFrame.createBlue(64, 48));
        robot.waitForIdle();
        robot.delay(300);
        assertEquals(Color.RED, robot.getPixelColor(at.x + 80, at.y + 60));
        window.dispose();
    }
}
