/*
 * Captures a red 200x100 View with ScreenCapture2 at 20 fps for half a second into a 100x100
 * target, collecting frames under a lock because the listener may be called from another thread.
 * It checks that enough frames came, that the size fits the target with the aspect ratio kept,
 * that the format is ARGB, and that the centre pixel matches BitmapConverter's bytes for a red
 * bitmap. Comparing against the converter's output keeps the check independent of how channels are
 * ordered in memory.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import codec.binary.Callback2;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenCapture2Test {

    @Test
    public void capturesAViewAsFramesFittedInTheTargetSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        View view = new View(context);
        view.setBackgroundColor(Color.RED);
        // The view is never attached to a window, so measure and layout are what give it its
        // 200x100 size.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        ScreenCapture2 capture = new ScreenCapture2(view, context);
        final List<VideoFrame> frames = new ArrayList<VideoFrame>();
        capture.addFrameListener(new Callback2() {
            public void invoke(Object args) {
                synchronized (frames) { frames.add(((VideoFrameArgs) args).getInput()); }
            }
        });
        ChannelSession session = new ChannelSession();
        session.setWidth(100);
        session.setHeight(100);
        session.setFrameRate(20);
        assertTrue(capture.applyConfig(session));
        assertTrue(capture.start());
        Thread.sleep(500);
        capture.stop();
        VideoFrame frame;
        synchronized (frames) {
            // At 20 fps, half a second would give about ten frames; three leaves room for a slow
            // start.
            assertTrue("frames: " + frames.size(), frames.size() >= 3);
            frame = frames.get(0);
        }
        // 200x100 fitted in 100x100 keeps its aspect ratio.
        assertEquals(100, frame.getWidth());
        // Worked: 200 wide scaled to 100 is a factor of 0.5, so 100 high becomes 50.
        assertEquals(50, frame.getHeight());
        assertEquals(PixelFormat.ARGB, frame.getPixelFormat());
        byte[] p = frame.getFirstPlane().getData();
        // The view's red, as the same converter gives it for a red bitmap.
        Bitmap red = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        byte[] want = BitmapConverter.bitmapToFrame(red).getFirstPlane().getData();
        // (25 * 100 + 50) * 4 is row 25, column 50 of a 100-wide image at 4 bytes a pixel, the
        // centre of 100x50.
        for (int i = 0; i < 4; i++) assertEquals(want[i], p[(25 * 100 + 50) * 4 + i]);
        assertTrue(capture.getPreview() != null);
    }
}
