/*
 * Holds the shared lifecycle of a video capture source: four independent flags (configured,
 * capturing, started, paused), each with its own lock, plus target size, device selection and the
 * last frame raised. Each transition checks and flips its flag under its lock and notifies
 * listeners afterwards, so a repeated call returns false and fires nothing. Turning capture on or
 * off also raises a StateChangeEvent, and switchDevice reuses that off/on pair to move to another
 * device. Every frame passes through process(frame, names), which records it as the current frame
 * before building the listener args.
 */
package app.layout;

import codec.binary.Callback2;
import codec.binary.CompositeOps;
import codec.binary.IntValue;

/**
 * Base of the video sources, the video counterpart of AudioSource. The owner configures a source
 * once with applyConfig, then turns capture on and off with enableCapture and disableCapture;
 * subclasses raise frames with raiseFrame, which reach the frame listeners as VideoFrameArgs.
 * Subclasses override different names for the same steps, so each step calls the next name in
 * its chain: configure, initialize, start(ChannelSession) to set up; startDevice, startCapturing,
 * startCapture to begin; stopDevice, stopCapturing, stopCapture to end.
 */
public abstract class VideoSource extends LossSimulator
{
    /**
     * Listener fields start null and are replaced by CompositeOps merge and split results. Every
     * raiser copies the field to a local before its null check.
     */
    private Callback2 frameListener;
    private Callback2 startListener;
    private Callback2 pauseListener;
    private Callback2 stopListener;

    /**
     * One lock per flag, so configuring, capturing, starting and pausing never wait on each other.
     */
    private final Object configLock = new Object();
    private final Object captureLock = new Object();
    private final Object startLock = new Object();
    private final Object pauseLock = new Object();
    private boolean configured;
    private boolean capturing;
    private boolean started;
    private boolean paused;
    private boolean previewMuted;

    /**
     * Empty until applyConfig or switchDevice sets it; while empty, getDeviceName falls back to
     * getDefaultDeviceNumber.
     */
    private IntValue deviceNumber = new IntValue();
    private int deviceIndex;
    /**
     * Defaults of 640x480 at 30, used until applyConfig or setDimensions replaces them.
     */
    private int targetWidth = 640;
    private int targetHeight = 480;
    private int targetFrameRate = 30;
    private boolean flipped;
    private boolean hardwareAccelerated;
    private Object captureFormats;

    protected VideoSource()
    {
    }

    public Callback2 addFrameListener(Callback2 value)
    {
        frameListener = (Callback2)CompositeOps.merge(frameListener, value);
        return value;
    }

    public void removeFrameListener(Callback2 value)
    {
        frameListener = (Callback2)CompositeOps.split(frameListener, value);
    }

    public Callback2 addStartListener(Callback2 value)
    {
        startListener = (Callback2)CompositeOps.merge(startListener, value);
        return value;
    }

    public void removeStartListener(Callback2 value)
    {
        startListener = (Callback2)CompositeOps.split(startListener, value);
    }

    public Callback2 addPauseListener(Callback2 value)
    {
        pauseListener = (Callback2)CompositeOps.merge(pauseListener, value);
        return value;
    }

    public void removePauseListener(Callback2 value)
    {
        pauseListener = (Callback2)CompositeOps.split(pauseListener, value);
    }

    /** Notified when a paused source resumes, as in AudioSource. */
    public Callback2 addStopListener(Callback2 value)
    {
        stopListener = (Callback2)CompositeOps.merge(stopListener, value);
        return value;
    }

    public void removeStopListener(Callback2 value)
    {
        stopListener = (Callback2)CompositeOps.split(stopListener, value);
    }

    /**
     * Applies the capture settings once: device number, target size and frame rate, then
     * configure. Later calls return false and change nothing.
     */
    boolean applyConfig(ChannelSession session)
    {
        // configure runs inside the lock, so a concurrent second call waits for the whole
        // configure, initialize, start(session) chain before seeing configured and returning
        // false.
        synchronized (configLock)
        {
            if (configured)
            {
                return false;
            }
            // Set before the session is read, so if configure throws, the source still counts as
            // configured and later calls return false.
            configured = true;
            deviceNumber = session.getDeviceNumber();
            targetWidth = session.getWidth();
            targetHeight = session.getHeight();
            targetFrameRate = session.getFrameRate();
            configure(session);
            return true;
        }
    }

    public boolean isConfigured()
    {
        synchronized (configLock)
        {
            return configured;
        }
    }

    public void configure(ChannelSession session)
    {
        initialize(session);
    }

    public void initialize(ChannelSession session)
    {
        try
        {
            // start(session) declares Exception; rethrow lets a checked one pass up through
            // initialize unwrapped and undeclared.
            start(session);
        }
        catch (Exception ex)
        {
            // rethrow never returns; the throw keyword only gives the method a terminating
            // statement under Java's flow rules.
            throw rethrow(ex);
        }
    }

    public void start(ChannelSession session) throws Exception
    {
    }

    /** Starts the source once; later calls return false. */
    public boolean start()
    {
        synchronized (startLock)
        {
            if (started)
            {
                return false;
            }
            started = true;
            // onStart runs while startLock is held and before any listener. Start listeners then
            // receive a CaptureHolder whose source is this.
            onStart();
        }
        Callback2 evt = startListener;
        if (evt != null)
        {
            CaptureHolder args = new CaptureHolder();
            args.setSource(this);
            evt.invoke(args);
        }
        return true;
    }

    public void onStart()
    {
    }

    public boolean isStarted()
    {
        synchronized (startLock)
        {
            return started;
        }
    }

    /**
     * Does nothing by default and does not reset started, so start() after stop() still returns
     * false.
     */
    public void stop()
    {
    }

    public void destroy()
    {
        stop();
    }

    /** Begins capture; false if it was already on or the device did not start. */
    boolean enableCapture()
    {
        boolean result;
        // capturing is set before startDevice so a concurrent enableCapture sees it and returns
        // false. If the device reports failure, the flag is cleared again and no state change is
        // raised.
        synchronized (captureLock)
        {
            if (capturing)
            {
                return false;
            }
            capturing = true;
            // The whole startDevice chain runs under captureLock, as stopDevice does in
            // disableCapture.
            result = startDevice();
            if (!result)
            {
                capturing = false;
                return false;
            }
        }
        // State listeners are notified after the lock is released, with Boolean.TRUE as the new
        // state.
        raiseStateChange(Boolean.TRUE);
        return result;
    }

    boolean disableCapture()
    {
        synchronized (captureLock)
        {
            if (!capturing)
            {
                return false;
            }
            // Cleared before stopDevice, so it stays false even if stopDevice throws; such an
            // exception skips the state change.
            capturing = false;
            stopDevice();
        }
        raiseStateChange(Boolean.FALSE);
        return true;
    }

    public boolean isCapturing()
    {
        synchronized (captureLock)
        {
            return capturing;
        }
    }

    public boolean startDevice()
    {
        // Default chain: startDevice calls startCapturing, which calls startCapture, which
        // succeeds; a subclass overrides whichever step it needs.
        return startCapturing();
    }

    public boolean startCapturing()
    {
        return startCapture();
    }

    public boolean startCapture()
    {
        return true;
    }

    public void stopDevice()
    {
        stopCapturing();
    }

    public void stopCapturing()
    {
        stopCapture();
    }

    public void stopCapture()
    {
    }

    public void pauseCapture()
    {
    }

    /** The app went to the background: a capturing device is paused. */
    public boolean onSuspend()
    {
        // Leaves capturing set while paused, so onResume only needs to check isCapturing.
        if (!isCapturing())
        {
            return false;
        }
        pauseCapture();
        return true;
    }

    /** The app came back: a capturing device is started again. */
    public boolean onResume()
    {
        if (!isCapturing())
        {
            return false;
        }
        // Calls startCapture directly, so overrides of startDevice or startCapturing are skipped
        // on resume.
        return startCapture();
    }

    /** A paused (muted) source goes on raising frames, black ones. */
    public boolean pause()
    {
        synchronized (pauseLock)
        {
            if (paused)
            {
                return false;
            }
            paused = true;
        }
        // Pause listeners receive the source itself, while resume notifies with a CaptureHolder.
        Callback2 evt = pauseListener;
        if (evt != null)
        {
            evt.invoke(this);
        }
        return true;
    }

    public boolean resume()
    {
        synchronized (pauseLock)
        {
            if (!paused)
            {
                return false;
            }
            paused = false;
        }
        Callback2 evt = stopListener;
        if (evt != null)
        {
            CaptureHolder args = new CaptureHolder();
            args.setSource(this);
            evt.invoke(args);
        }
        return true;
    }

    public boolean isMuted()
    {
        // Reads paused without taking pauseLock.
        return paused;
    }

    public boolean isPreviewMuted()
    {
        return previewMuted;
    }

    public boolean isPreviewHidden()
    {
        return isPreviewMuted();
    }

    public void setPreviewMuted(boolean value)
    {
        previewMuted = value;
    }

    /** Hands a captured frame to the frame listeners. */
    protected void raiseFrame(VideoFrame frame)
    {
        // raiseFrame, deliverFrame and process(frame) all end in process(frame, null), so their
        // frames carry no names.
        process(frame, null);
    }

    public void deliverFrame(VideoFrame frame)
    {
        raiseFrame(frame);
    }

    protected void process(VideoFrame frame)
    {
        process(frame, null);
    }

    protected void process(VideoFrame frame, String[] names)
    {
        // Recorded even when no frame listener is added, so getFrame reflects the latest frame
        // regardless.
        this.frame = frame;
        Callback2 evt = frameListener;
        if (evt != null)
        {
            VideoFrameArgs args = new VideoFrameArgs();
            args.setFormat(this);
            args.setInput(frame);
            args.setNames(names);
            evt.invoke(args);
        }
    }

    /** The configured device number; unset means the default device. */
    public IntValue getDeviceNumber()
    {
        return deviceNumber;
    }

    public int getDeviceIndex()
    {
        return deviceIndex;
    }

    protected void setDeviceIndex(int value)
    {
        deviceIndex = value;
    }

    public int getDefaultDeviceNumber()
    {
        return 0;
    }

    /** Device ids; by default also the device names. */
    public String[] listDeviceIds()
    {
        return new String[0];
    }

    public String[] getDeviceNames()
    {
        return listDeviceIds();
    }

    public String getDeviceName()
    {
        String[] names = getDeviceNames();
        // Example: with deviceNumber unset, default 0 and names {"a","b"}, index 0 gives "a". A
        // set value of 5, or any negative value, is out of range and gives null instead of
        // throwing.
        int index = deviceNumber.hasValue() ? deviceNumber.getValue() : getDefaultDeviceNumber();
        return (index >= 0 && index < names.length) ? names[index] : null;
    }

    public Object getDeviceId()
    {
        return getDeviceName();
    }

    public String getLabel()
    {
        return getDeviceName();
    }

    public Object getPreview()
    {
        return getSettings();
    }

    /** The view that shows the capture settings or preview, if the source has one. */
    public Object getSettings()
    {
        return null;
    }

    public int getOrientation()
    {
        return 0;
    }

    public int getMinFrameCount()
    {
        return 0;
    }

    public int getMaxFrameCount()
    {
        return 0;
    }

    public int getTargetWidth()
    {
        return targetWidth;
    }

    public int getTargetHeight()
    {
        return targetHeight;
    }

    public int getTargetFrameRate()
    {
        return targetFrameRate;
    }

    /** The frame size; a source that knows its device's size overrides these. */
    public int getWidth()
    {
        return getTargetWidth();
    }

    public int getHeight()
    {
        return getTargetHeight();
    }

    public int getFrameRate()
    {
        return getTargetFrameRate();
    }

    public boolean isFlipped()
    {
        return flipped;
    }

    public void setFlipped(boolean value)
    {
        flipped = value;
    }

    public boolean isHardwareAccelerated()
    {
        return hardwareAccelerated;
    }

    public void setHardwareAccelerated(boolean value)
    {
        hardwareAccelerated = value;
    }

    public Object getCaptureFormats()
    {
        return captureFormats;
    }

    protected void setCaptureFormats(Object value)
    {
        captureFormats = value;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }

    /** Switches to another device by turning capture off and on again; the current index returns true. */
    public boolean switchDevice(int index)
    {
        // Compares against deviceIndex, which only setDeviceIndex changes; this method sets
        // deviceNumber and never updates deviceIndex.
        if (index != deviceIndex)
        {
            try
            {
                // The result is ignored, so a source that was not capturing begins capturing on
                // the new device when enableCapture succeeds.
                disableCapture();
                deviceNumber = new IntValue(index);
                return enableCapture();
            }
            catch (Exception err)
            {
                // Any Exception from the off/on pair is logged with the index and reported as
                // false.
                codec.binary.Log.warn(codec.binary.Messages.format("Could not switch video capture to device {0}.", (Object)codec.binary.IntegerFormatter.format(Integer.valueOf(index))), err);
                return false;
            }
        }
        return true;
    }

    private Callback2 stateListener;
    private VideoFrame frame;

    /** Notified with a StateChangeEvent when capture is turned on or off (the state is the new isCapturing). */
    public Callback2 addStateListener(Callback2 value)
    {
        stateListener = (Callback2)CompositeOps.merge(stateListener, value);
        return value;
    }

    public void removeStateListener(Callback2 value)
    {
        stateListener = (Callback2)CompositeOps.split(stateListener, value);
    }

    /**
     * Listeners get a StateChangeEvent with this as source and the new capturing value,
     * Boolean.TRUE or Boolean.FALSE.
     */
    private void raiseStateChange(Object state)
    {
        Callback2 evt = stateListener;
        if (evt != null)
        {
            StateChangeEvent args = new StateChangeEvent();
            args.setSource(this);
            args.setState(state);
            evt.invoke(args);
        }
    }

    /** The last frame raised, or the one set since. */
    public VideoFrame getFrame()
    {
        return frame;
    }

    public void setFrame(VideoFrame value)
    {
        frame = value;
    }

    /** The device after the default one (the other camera), or the default one when there is only one. */
    public int getAlternateDeviceIndex()
    {
        int count = getDeviceNames().length;
        // Example: with three names and default 0, (0+1)%3 gives 1; with default 2 it wraps to 0.
        // With one name or none, the default is returned unchanged.
        return count > 1 ? (getDefaultDeviceNumber() + 1) % count : getDefaultDeviceNumber();
    }

    /** Sets the target size, and the target frame rate unless frameRate is 0. */
    public void setDimensions(int width, int height, int frameRate)
    {
        targetWidth = width;
        targetHeight = height;
        // Any rate of zero or below keeps the current one; width and height are stored as given,
        // without checks.
        if (frameRate > 0)
        {
            targetFrameRate = frameRate;
        }
    }
}
