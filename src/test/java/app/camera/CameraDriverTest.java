/*
 * Runs CameraDriver under Robolectric, which executes Android code on the JVM. A listener records
 * only the error messages the driver logs, so the test can count them after asking the driver to
 * start a camera device.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraDriverTest {

    /**
     * Frames and every other log level are ignored, so errors holds only what logError received.
     */
    static class Listener implements CameraCallback {
        final List<String> errors = new ArrayList<String>();
        public void deliverFrame(CapturedFrame frame) { }
        public void configureParameters(Camera.Parameters parameters) { }
        public void logInfo(String message) { }
        public void logDebug(String message) { }
        public void logError(String message) { errors.add(message); }
        public void logWarn(String message) { }
        public void logTrace(String message) { }
    }

    @Test
    public void aMissingCameraDoesNotStart() {
        CameraDriver driver = new CameraDriver(RuntimeEnvironment.getApplication(), CameraType.Cover, null);
        Listener listener = new Listener();
        driver.setListener(listener);
        // Device number 3 is expected not to exist in the test environment. start must therefore
        // return false and log exactly one error.
        driver.setDeviceNumber(3);
        assertFalse(driver.start());
        assertEquals(1, listener.errors.size());
    }
}
