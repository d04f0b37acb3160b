/*
 * Listener of CameraDriver: frames come from the camera's preview callback, the parameters are
 * offered once for changes before they are applied, and the driver's messages go to the log
 * methods.
 */
package app.camera;

import android.hardware.Camera;

/** What a CameraDriver tells its listener: frames, the parameters to adjust, and its log. */
public interface CameraCallback {
    void deliverFrame(CapturedFrame frame);

    /** Called once, before the camera is first started. */
    void configureParameters(Camera.Parameters parameters);

    void logInfo(String message);

    void logDebug(String message);

    void logError(String message);

    void logWarn(String message);

    void logTrace(String message);
}
