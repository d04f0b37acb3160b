package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraDriverTest {

    static class Listener implements CameraCallback {
        final List<CapturedFrame> frames = new ArrayList<CapturedFrame>();
        final List<String> errors = new ArrayList<String>();
        int configured;
        public void deliverFrame(CapturedFrame frame) { frames.add(frame); }
        public void configureParameters(Camera.Parameters parameters) { configured++; }
        public void logInfo(String message) { }
        public void logDebug(String message) { }
        public void logError(String message) { errors.add(message); }
        public void logWarn(String message) { }
        public void logTrace(String message) { }
    }

    @Test
    public void previewFramesReachTheListenerAsNv21Planes() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        TextureView view = new TextureView(RuntimeEnvironment.getApplication());
        CameraDriver driver = new CameraDriver(RuntimeEnvironment.getApplication(), CameraType.fromValue(1), view);
        Listener listener = new Listener();
        driver.setListener(listener);
        driver.setTargetWidth(320);
        driver.setTargetHeight(240);
        assertTrue(driver.start());
        assertEquals(1, listener.configured);
        int w = driver.getWidth(), h = driver.getHeight();
        assertTrue(w > 0 && h > 0);
        byte[] nv21 = new byte[w * h * 3 / 2];
        Shadows.shadowOf(driver.getCamera()).invokePreviewCallback(nv21);
        assertEquals(1, listener.frames.size());
        CapturedFrame frame = listener.frames.get(0);
        assertEquals(w, frame.getWidth());
        assertEquals(90, frame.getRotation());
        assertEquals(w, frame.getPlanes()[0].getStride());
        assertEquals(nv21.length, frame.getPlanes()[0].getLength());

        // Paused, the camera is released; started again it is reopened, parameters not asked again.
        driver.pause();
        assertEquals(null, driver.getCamera());
        assertTrue(driver.start());
        assertEquals(1, listener.configured);
        driver.stop();
    }

    @Test
    public void aMissingCameraDoesNotStart() {
        CameraDriver driver = new CameraDriver(RuntimeEnvironment.getApplication(), CameraType.Cover, null);
        Listener listener = new Listener();
        driver.setListener(listener);
        driver.setDeviceNumber(3);
        assertFalse(driver.start());
        assertEquals(1, listener.errors.size());
    }
}
