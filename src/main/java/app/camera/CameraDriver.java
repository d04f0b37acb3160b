/*
 * Keeps one android.hardware.Camera open between start and pause or stop, under the object's
 * monitor. start builds the parameters (the preview size nearest by area, NV21, an optional frame
 * rate), offers them to the listener the first time only, and applies them. It then reads back the
 * size the camera really took, and width and height come from that. Each preview frame then goes
 * through onPreviewFrame as a single NV21 plane in a CapturedFrame that also carries the camera's
 * mounting rotation. The driver reports failures only through the listener's logError.
 */
package app.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import java.util.List;

/**
 * Runs one Android camera (android.hardware.Camera): opens the chosen device, picks the preview
 * size nearest the target, and hands each NV21 preview frame to its listener. pause releases the
 * camera and start opens it again.
 */
public class CameraDriver implements Camera.PreviewCallback {
    private final Context context;
    private final CameraType cameraType;
    private final TextureView view;
    private CameraCallback listener;
    private Camera camera;
    /**
     * Any negative value, not only -1, selects camera 0 through cameraId.
     */
    private int deviceNumber = -1;
    private int targetWidth;
    private int targetHeight;
    private int targetFrameRate;
    private int width;
    private int height;
    /**
     * Degrees from CameraInfo.orientation, read at each start and passed with every frame.
     */
    private int rotation;
    private boolean flipped;
    private boolean hardwareAccelerated;
    /**
     * Set once and never cleared, so configureParameters is not called again when start runs after
     * pause.
     */
    private boolean parametersConfigured;
    private List<Camera.Size> captureFormats;

    public CameraDriver(Context context, CameraType cameraType, TextureView view) {
        this.context = context;
        this.cameraType = cameraType;
        this.view = view;
    }

    public Camera getCamera() { return camera; }
    public TextureView getView() { return view; }
    public void setListener(CameraCallback value) { listener = value; }
    /** -1 picks the first camera. */
    public void setDeviceNumber(int value) { deviceNumber = value; }
    public void setTargetWidth(int value) { targetWidth = value; }
    public void setTargetHeight(int value) { targetHeight = value; }
    public void setTargetFrameRate(int value) { targetFrameRate = value; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public boolean isFlipped() { return flipped; }
    public boolean isHardwareAccelerated() { return hardwareAccelerated; }
    public void setHardwareAccelerated(boolean value) { hardwareAccelerated = value; }
    /** The preview sizes the open camera offers; null before the first start. */
    public List<Camera.Size> getCaptureFormats() { return captureFormats; }

    /** A flipped preview is mirrored in the view; frames are not changed. */
    public void setFlipped(boolean value) {
        flipped = value;
        // With no view the flag is only stored.
        if (view != null) {
            view.setScaleX(value ? -1f : 1f);
        }
    }

    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < names.length; i++) {
            Camera.getCameraInfo(i, info);
            // Labels give only the index and the facing, such as "Camera 1 (front)", and no camera
            // is opened.
            names[i] = "Camera " + i + ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ? " (front)" : " (back)");
        }
        return names;
    }

    public String getDeviceName() {
        String[] names = getDeviceNames();
        int id = cameraId();
        // Null when the chosen number is past the cameras present.
        return (id >= 0 && id < names.length) ? names[id] : null;
    }

    public Object getDeviceId() {
        return Integer.valueOf(cameraId());
    }

    private int cameraId() {
        return (deviceNumber < 0) ? 0 : deviceNumber;
    }

    /** Opens the camera and starts the preview; false (logged) if there is no such camera. */
    public synchronized boolean start() {
        // Already open: nothing is reopened and the current settings stay.
        if (camera != null) {
            return true;
        }
        int id = cameraId();
        // Checked first, so a missing camera gives a logged false without an attempt to open it.
        if (id >= Camera.getNumberOfCameras()) {
            log("No camera " + id + ".");
            return false;
        }
        try {
            camera = Camera.open(id);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            rotation = info.orientation;
            Camera.Parameters parameters = camera.getParameters();
            captureFormats = parameters.getSupportedPreviewSizes();
            // Null when the camera lists no preview sizes, and then the camera's current size
            // stays.
            Camera.Size size = nearestSize(captureFormats);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            if (targetFrameRate > 0) {
                parameters.setPreviewFrameRate(targetFrameRate);
            }
            // The listener's changes land before setParameters, so they can override the size,
            // format and rate set above.
            if (!parametersConfigured && listener != null) {
                parametersConfigured = true;
                listener.configureParameters(parameters);
            }
            camera.setParameters(parameters);
            // Read back rather than taken from size, because this is the size the frames will
            // have, and onPreviewFrame relies on it.
            Camera.Size used = camera.getParameters().getPreviewSize();
            width = used.width;
            height = used.height;
            // Without a view, or before its surface texture exists, no preview texture is set.
            SurfaceTexture texture = (view == null) ? null : view.getSurfaceTexture();
            if (texture != null) {
                camera.setPreviewTexture(texture);
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
            return true;
        }
        catch (Exception ex) {
            log("Could not start camera " + id + ": " + ex);
            // Undoes a half-finished open, so a later start tries again from the beginning.
            release();
            return false;
        }
    }

    public synchronized void stop() {
        release();
    }

    /** Releases the camera; start opens it again with the same settings. */
    public synchronized void pause() {
        release();
    }

    /**
     * Clearing the callback first stops frames from arriving while the camera is released; start
     * opens it again afterwards.
     */
    private void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private Camera.Size nearestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        long bestDistance = Long.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                // Pixel counts are compared as long so large sizes can't overflow int. Example:
                // target 640x480 (307200) picks 800x600 (distance 172800) over 1280x720 (614400).
                // On a tie the earlier size stays.
                long distance = Math.abs((long) s.width * s.height - (long) targetWidth * targetHeight);
                if (distance < bestDistance) {
                    best = s;
                    bestDistance = distance;
                }
            }
        }
        return best;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera source) {
        // Copied to a local so a concurrent setListener(null) can't null it between the check and
        // the call.
        CameraCallback listener = this.listener;
        if (listener == null || data == null) {
            return;
        }
        // NV21: a full-size luma plane followed by interleaved V/U at half size, one stride.
        int length = Math.min(data.length, width * height * 3 / 2);
        // The length is capped at width*height*3/2, so 640x480 gives 460800 and a larger buffer's
        // tail is left out. The array is passed as given, with offset 0 and a stride of the width.
        FramePlane plane = new FramePlane(data, width, 0, length);
        listener.deliverFrame(new CapturedFrame(new FramePlane[] { plane }, width, height, rotation));
    }

    /**
     * Every driver message goes out as an error; with no listener it is dropped.
     */
    private void log(String message) {
        if (listener != null) {
            listener.logError(message);
        }
    }
}
