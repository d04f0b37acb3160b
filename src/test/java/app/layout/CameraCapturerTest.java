package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import codec.binary.Callback2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraCapturerTest {
    /** The default Android video source is the camera; its preview frames come out as NV21 video frames. */
    @Test
    public void cameraPreviewGivesFrames() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        DefaultProviders.setAndroidContext(RuntimeEnvironment.getApplication());
        VideoSource source = DefaultProviders.createVideoCapture(ScaleMode.Contain);
        final List<VideoFrame> frames = new ArrayList<VideoFrame>();
        source.addFrameListener(new Callback2() {
            public void invoke(Object args) {
                frames.add(((VideoFrameArgs) args).getInput());
            }
        });
        ChannelSession session = new ChannelSession();
        session.setWidth(320);
        session.setHeight(240);
        session.setFrameRate(15);
        assertTrue(source.applyConfig(session));
        assertTrue(source.start());
        assertTrue(source.enableCapture());
        Camera camera = ((CameraCapturer) source).getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        Shadows.shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertEquals(1, frames.size());
        assertEquals(size.width, frames.get(0).getWidth());
        assertEquals(PixelFormat.NV21, frames.get(0).getPixelFormat());
        assertTrue(source.disableCapture());
    }
}
