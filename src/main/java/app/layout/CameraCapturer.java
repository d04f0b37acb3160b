package app.layout;

import android.content.Context;
import android.hardware.Camera;
import app.camera.CameraCallback;
import app.camera.CameraDriver;
import app.camera.CapturedFrame;
import app.camera.FramePlane;
import codec.binary.Callback2;
import codec.binary.ClientFactory;
import codec.binary.Log;

/** Class representing a video source which uses the Android camera. */
public class CameraCapturer extends VideoSource implements CameraCallback
{
    /** Underlying capture driver. */
    CameraDriver capturer;

    /** The preview view that CaptureInitTask made for the driver, or null without a driver. */
    @Override
    public Object getSettings()
    {
        return capturer == null ? null : capturer.getView();
    }

    /** Get the camera being used for capture. */
    public Camera getCamera()
    {
        // capturer stays null if CaptureInitTask failed. Only onSuspend and onResume check for
        // that.
        return capturer.getCamera();
    }

    /**
     * This is invoked from configureParameters before the camera is first started.
     */
    private Callback2 callback;

    /** Set the handler invoked to configure camera parameters. */
    public void setCallback(Callback2 value)
    {
        callback = value;
    }

    /** Get the handler invoked to configure camera parameters. */
    public Callback2 getCallback()
    {
        return callback;
    }

    /**
     * This default is shared by every capturer. CaptureInitTask consults it only when the
     * per-instance factory gives no view.
     */
    private static ClientFactory defaultFactory = null;

    /** Get the default ClientFactory used to populate TextureView's when nothing is provided. */
    public static ClientFactory getDefaultFactory()
    {
        return defaultFactory;
    }

    /** Set the default ClientFactory used to populate TextureView's when nothing is provided. */
    public static void setDefaultFactory(ClientFactory value)
    {
        defaultFactory = value;
    }

    /** Create a camera capturer using the platform's default context. */
    public CameraCapturer()
    {
        // All the shorter constructors end in the three-argument one. They default to
        // ScaleMode.Contain and a null factory.
        this(PlatformBridge.getContext());
    }

    /** Create a camera capturer using the platform's default context. */
    public CameraCapturer(ScaleMode cameraType)
    {
        this(PlatformBridge.getContext(), cameraType);
    }

    /** Create a camera capturer using the platform's default context. */
    public CameraCapturer(ScaleMode cameraType, ClientFactory factory)
    {
        this(PlatformBridge.getContext(), cameraType, factory);
    }

    /**
     * Create a camera capturer.
     * 
     * @param context
     *        Context to use for creating the camera.
     */
    public CameraCapturer(Context context)
    {
        this(context, ScaleMode.Contain);
    }

    /**
     * Create a camera capturer.
     * 
     * @param context
     *        Context to use for creating the camera.
     * @param cameraType
     *        Type of camera to use for capture.
     */
    public CameraCapturer(Context context, ScaleMode cameraType)
    {
        this(context, cameraType, null);
    }

    /**
     * Create a camera capturer.
     * 
     * @param context
     *        Context to use for creating the camera.
     * @param cameraType
     *        Type of camera to use for capture.
     * @param factory
     *        Factory for creating a view to use with the camera.
     */
    public CameraCapturer(Context context, ScaleMode cameraType, ClientFactory factory)
    {
        try
        {
            // The driver and its TextureView are built by CaptureInitTask on the main thread.
            // Failures inside the task are logged there and leave capturer null.
            DefaultProviders.runOnMainThread(true, new CaptureInitTask(this, factory, context, cameraType));
        }
        catch (Exception err)
        {
            Log.warn("Could not create Android video capturer.", err);
        }
    }

    /** Configure the camera for capture. */
    @Override
    public void configure(ChannelSession session)
    {
        // -1 is passed when no device number has been set.
        capturer.setDeviceNumber((getDeviceNumber().hasValue() ? getDeviceNumber().getValue() : -1));

        capturer.setTargetWidth(getTargetWidth());
        capturer.setTargetHeight(getTargetHeight());
        capturer.setTargetFrameRate(getTargetFrameRate());

        // Registering this object routes the driver's frame, parameter and log callbacks back
        // here.
        capturer.setListener(this);
    }

    /** Stop capturing video. */
    @Override
    public void stopCapture()
    {
        capturer.stop();
    }

    /** Start capturing video. */
    @Override
    public boolean startCapture()
    {
        // The device number is applied again here because it may have changed since configure.
        capturer.setDeviceNumber((getDeviceNumber().hasValue() ? getDeviceNumber().getValue() : -1));

        boolean retValue = capturer.start();

        // Get the camera formats.
        setCaptureFormats(capturer.getCaptureFormats());
        return retValue;
    }

    /** Pause capturing video. */
    @Override
    public void pauseCapture()
    {
        capturer.pause();
    }

    @Override
    public boolean onSuspend()
    {
        // The flip state is pushed to the driver after the base class handles the transition. The
        // null check covers a failed initialisation.
        boolean retValue = super.onSuspend();
        if (capturer != null)
        {
            capturer.setFlipped(isFlipped());
        }
        return retValue;
    }

    @Override
    public boolean onResume()
    {
        boolean retValue = super.onResume();
        if (capturer != null)
        {
            capturer.setFlipped(isFlipped());
        }
        return retValue;
    }

    /**
     * Deliver a captured frame.
     * 
     * @param frame
     *        The captured frame.
     */
    @Override
    public void deliverFrame(CapturedFrame frame)
    {
        try
        {
            // Keep the driver's settings in line with the source's.
            if (capturer.isHardwareAccelerated() != isHardwareAccelerated())
            {
                capturer.setHardwareAccelerated(isHardwareAccelerated());
            }
            if (capturer.isFlipped() != isFlipped())
            {
                capturer.setFlipped(isFlipped());
            }

            // There is one FrameBuffer per plane, in the same order, built from that plane's data,
            // stride, offset and length.
            FrameBuffer[] buffers = new FrameBuffer[frame.getPlanes().length];
            for (int x = 0; x < frame.getPlanes().length; x++)
            {
                FramePlane temp = frame.getPlanes()[x];
                buffers[x] = new FrameBuffer(temp.getData(), temp.getStride(), temp.getOffset(), temp.getLength());
            }

            // The pixel format is always reported as NV21.
            raiseFrame(new VideoFrame(frame.getWidth(), frame.getHeight(), frame.getRotation(), buffers, PixelFormat.NV21));
        }
        catch (Exception err)
        {
            // A failing frame is logged and dropped rather than thrown back into the driver.
            Log.warn("Could not process captured Android video.", err);
        }
    }

    /** Configure any camera parameters before the camera is started for the first time. */
    @Override
    public void configureParameters(Camera.Parameters value)
    {
        // The field is read once into a local, so a concurrent setCallback cannot change it
        // between the check and the call.
        Callback2 callback = this.callback;
        if (callback != null)
        {
            callback.invoke(value);
        }
    }

    /** Get the name of each webcam on the system. */
    @Override
    public String[] getDeviceNames()
    {
        return capturer.getDeviceNames();
    }

    /** Get the name of the current object. */
    @Override
    public String getDeviceName()
    {
        return capturer.getDeviceName();
    }

    @Override
    public Object getDeviceId()
    {
        return capturer.getDeviceId();
    }

    /** Get the current width. */
    @Override
    public int getWidth()
    {
        return capturer.getWidth();
    }

    /** Get the current height. */
    @Override
    public int getHeight()
    {
        return capturer.getHeight();
    }

    /**
     * The driver's log calls are forwarded unchanged to Log.
     */
    @Override
    public void logInfo(String message)
    {
        Log.info(message);
    }

    @Override
    public void logDebug(String message)
    {
        Log.debug(message);
    }

    @Override
    public void logError(String message)
    {
        Log.error(message);
    }

    @Override
    public void logWarn(String message)
    {
        Log.warn(message);
    }

    @Override
    public void logTrace(String message)
    {
        Log.trace(message);
    }

}
