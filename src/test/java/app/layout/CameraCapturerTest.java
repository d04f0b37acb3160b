/*
 * Exercises CameraCapturer, the default Android video source, under Robolectric's shadow camera.
 * The first test configures and starts capture, then pushes one NV21 preview buffer through the
 * shadow. It checks the video frame built from that buffer, then suspends and resumes the source.
 * The second test shows that enableCapture fails while no camera is registered and succeeds once
 * one is.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        // Registering camera 0 with orientation 90 makes a camera available, and the frame's
        // rotation is expected to carry that 90.
        ShadowCamera.addCameraInfo(0, info);
        // The context is set before createVideoCapture, whose result is cast to the camera source
        // here.
        DefaultProviders.setAndroidContext(RuntimeEnvironment.getApplication());
        CameraCapturer source = (CameraCapturer) DefaultProviders.createVideoCapture(ScaleMode.Contain);
        final List<VideoFrame> frames = new ArrayList<VideoFrame>();
        final List<Object> configured = new ArrayList<Object>();
        source.setCallback(new Callback2() {
            public void invoke(Object parameters) {
                configured.add(parameters);
            }
        });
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
        // By the time capture is enabled, the callback has received the camera parameters exactly
        // once.
        assertEquals(1, configured.size());
        Camera camera = source.getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 buffer holds a full-size luma plane plus half as much chroma, w*h*3/2 bytes; at
        // 320 by 240 that is 115200.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Shadows.shadowOf(camera).invokePreviewCallback(nv21);
        assertEquals(1, frames.size());
        assertEquals(size.width, frames.get(0).getWidth());
        assertEquals(PixelFormat.NV21, frames.get(0).getPixelFormat());
        assertEquals(90, frames.get(0).getRotation());
        // The whole buffer comes through as one plane whose stride is the preview width.
        assertEquals(size.width, frames.get(0).getPlanes()[0].getStride());
        assertEquals(nv21.length, frames.get(0).getPlanes()[0].getLength());

        // Suspended, the camera is released; resumed it is reopened, parameters not asked again.
        assertTrue(source.onSuspend());
        assertEquals(null, source.getCamera());
        assertTrue(source.onResume());
        // Resuming reopens the camera without a second parameters callback, so configured stays at
        // one.
        assertEquals(1, configured.size());
        assertTrue(source.disableCapture());
    }

    /** A camera that is not there yet does not start; once it is, capture can be enabled again. */
    @Test
    public void captureCanBeEnabledAgainAfterTheCameraFailedToStart() {
        DefaultProviders.setAndroidContext(RuntimeEnvironment.getApplication());
        CameraCapturer source = (CameraCapturer) DefaultProviders.createVideoCapture(ScaleMode.Contain);
        assertTrue(source.applyConfig(new ChannelSession()));
        // No camera is registered yet in this test, so enabling fails and leaves capture off.
        assertFalse(source.enableCapture());
        assertFalse(source.isCapturing());
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        assertTrue(source.enableCapture());
        assertTrue(source.disableCapture());
    }
}
