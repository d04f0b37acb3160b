package app.layout;

import codec.binary.Bounds;
import codec.binary.Callback2;
import codec.binary.CompositeOps;
import codec.binary.IntValue;
import codec.binary.IntegerFormatter;
import codec.binary.Log;
import codec.binary.Messages;

/** Class representing an audio device which has no intrinsic format. Used to marshal frames and change input devices. */
public abstract class AudioSource extends LossSimulator
{
    /** Register to be notified when input devices change. */
    public Callback2 addChangeListener(Callback2 value)
    {
        // Listeners are combined with Delegates.merge. The argument is returned so the caller can
        // keep it for removal.
        changeListener = (Callback2)CompositeOps.merge(changeListener, value);
        return value;
    }

    private Callback2 changeListener;

    /** Register to be notified when the source is started. */
    public Callback2 addStartListener(Callback2 value)
    {
        startListener = (Callback2)CompositeOps.merge(startListener, value);
        return value;
    }

    private Callback2 startListener;

    /** Register to be notified when frames are delivered. */
    public Callback2 addFrameListener(Callback2 value)
    {
        frameListener = (Callback2)CompositeOps.merge(frameListener, value);
        return value;
    }

    private Callback2 frameListener;

    /** Register to be notified when the audio level is changed. */
    public Callback2 addLevelListener(Callback2 value)
    {
        levelListener = (Callback2)CompositeOps.merge(levelListener, value);
        return value;
    }

    private Callback2 levelListener;

    /** Register to be notified when the source is paused. */
    public Callback2 addPauseListener(Callback2 value)
    {
        pauseListener = (Callback2)CompositeOps.merge(pauseListener, value);
        return value;
    }

    private Callback2 pauseListener;

    /** Register to be notified when the source is unpaused. */
    public Callback2 addStopListener(Callback2 value)
    {
        stopListener = (Callback2)CompositeOps.merge(stopListener, value);
        return value;
    }

    private Callback2 stopListener;

    /** Initialize the class. */
    protected AudioSource()
    {
        // Each flag has its own lock, so configuring, capturing and starting are checked and set
        // independently.
        configured = false;
        capturing = false;
        started = false;
        configLock = new Object();
        captureLock = new Object();
        startLock = new Object();
    }

    /** Called when the source is started. */
    public abstract void onStart();

    /**
     * Start the source to begin processing events.
     * 
     * @return True if not already running, otherwise false.
     */
    boolean start()
    {
        // The flag is set and onStart runs under the lock, but listeners are called after it is
        // released. No shown code resets started, so start succeeds at most once.
        synchronized (startLock)
        {
            // Are we already started?
            if (started)
            {
                return false;
            }

            started = true;
            onStart();
        }

        // Tell any listeners we're running.
        Callback2 evt = startListener;
        if (evt != null)
        {
            final StartEvent eventArgs = new StartEvent();
            eventArgs.setSource(this);
            evt.invoke(eventArgs);
        }
        return true;
    }

    /** Target sample rate. */
    public int getSampleRate()
    {
        return sampleRate;
    }

    private int sampleRate;

    /** Target number of channels (mono, stereo, multi-channel) */
    public int getChannels()
    {
        return channels;
    }

    private int channels;

    /** Target device index. */
    public IntValue getDevice()
    {
        return device;
    }

    /** Get the names of all devices on the system. */
    public abstract String[] getDeviceNames();

    private IntValue device = new IntValue();

    /** Current device index. */
    public int getDeviceIndex()
    {
        return deviceIndex;
    }

    /** Whether the source has been started. */
    public boolean isStarted()
    {
        synchronized (startLock)
        {
            return started;
        }
    }

    private boolean started;

    /** Whether the source has been configured. */
    public boolean isConfigured()
    {
        synchronized (configLock)
        {
            return configured;
        }
    }

    private Object configLock;

    /** Whether the source is set to discard any output. */
    public boolean isPaused()
    {
        // This is read without pauseLock.
        return paused;
    }

    private Object pauseLock = new Object();

    /** Whether the source is currently capturing. */
    public boolean isCapturing()
    {
        synchronized (captureLock)
        {
            return capturing;
        }
    }

    /** Get the name of the current object. */
    public abstract String getDeviceName();

    /** Volume of the audio source. */
    public float getVolume()
    {
        return volume;
    }

    private float volume = 1.0f;

    /** Configure the object for use. */
    public abstract void configure(CaptureConfig client);

    /**
     * Apply a client configuration to the source.
     * 
     * @param client
     *        Proposed client configuration.
     * @return True if the device was configured, otherwise false.
     */
    boolean applyConfig(CaptureConfig client)
    {
        synchronized (configLock)
        {
            // Configuration is applied once. Later calls return false and change nothing.
            if (configured)
            {
                return false;
            }

            configured = true;

            // The fields are set before configure(client), so the subclass already sees them.
            // device holds the client's holder itself, not a copy.
            device = client.getInputBuffer();
            channels = client.getChannels();
            sampleRate = client.getSampleRate();
            configure(client);

            return true;
        }
    }

    /** Prevent the source from delivering frames. */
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

        Callback2 evt = pauseListener;
        if (evt != null)
        {
            final ResumeEvent temp = new ResumeEvent();
            temp.setSource(this);
            evt.invoke(temp);
        }
        return true;
    }

    private boolean paused;

    /**
     * Process an audio frame with the source. This does not need to be called when frames come from the
     * AudioSource-derived class.
     */
    protected void process(AudioFrame frame, String[] formats)
    {
        // Ready frames skip volume and level handling but still reach the frame listeners.
        if (!frame.isReady())
        {
            if (isPaused())
            {
                // A paused source still delivers the frame, but with its bytes zeroed.
                frame.mute();
            }
            // Process volume if present.
            else if (getVolume() != 1.0f)
            {
                // This assumes 16-bit little-endian samples and scales them in place. For example,
                // 20000 at volume 2.0 gives 40000, which is clamped to 32767.
                for (int x = frame.getOffset(); x < frame.getOffset() + frame.getLength(); x += 2)
                {
                    float newValue = (float)LittleEndian.readShort(frame.getData(), x) * getVolume();
                    if (newValue > 32767.0f)
                    {
                        newValue = 32767.0f;
                    }
                    if (newValue < -32768.0f)
                    {
                        newValue = -32768.0f;
                    }
                    LittleEndian.writeShort((short)newValue, frame.getData(), x);
                }
            }

            // Fire the audio level event handler.
            Callback2 evt = levelListener;
            if (evt != null)
            {
                double badness = 0.0;

                // Iterate through the frame and get the sum of all samples squared.
                int count = frame.getLength() / 2;
                for (int x = frame.getOffset(); x < frame.getOffset() + frame.getLength(); x += 2)
                {
                    float theFloat = AudioFrame.shortToFloat(LittleEndian.readShort(frame.getData(), x));
                    badness += Bounds.pow((double)theFloat, 2.0);
                }

                // Average the values, then take the square root.
                badness = Bounds.sqrt(badness / (double)count);

                final LevelEvent temp = new LevelEvent();
                temp.setSource(this);
                temp.setLevel(badness);
                evt.invoke(temp);
            }
        }

        // Fire the frame event handler.
        Callback2 evt = frameListener;
        if (evt != null)
        {
            // The request carries this source, the frame and the format names, which are null from
            // the single-argument overload.
            final EncodeRequest temp = new EncodeRequest();
            temp.setFormat(this);
            temp.setInput(frame);
            temp.setNames(formats);
            evt.invoke(temp);
        }
    }

    /** Process an audio frame with the source. */
    protected void process(AudioFrame frame)
    {
        process(frame, null);
    }

    /** Unregister for changes to input devices. */
    public void removeChangeListener(Callback2 value)
    {
        changeListener = (Callback2)CompositeOps.split(changeListener, value);
    }

    /** Set the input device index. */
    protected void setDeviceIndex(int value)
    {
        // Fire the change event, if anyone is listening.
        int oldIndex = deviceIndex;
        // The index is updated before listeners run. The event carries the old index in its
        // SampleRate slot and the new one in Channels.
        deviceIndex = value;
        Callback2 evt = changeListener;
        if (evt != null)
        {
            final SourceSettings eventArgs = new SourceSettings();
            eventArgs.setFormat(this);
            eventArgs.setSampleRate(oldIndex);
            eventArgs.setChannels(value);
            evt.invoke(eventArgs);
        }
    }

    private int deviceIndex;

    /** Set the volume of the audio source. */
    public void setVolume(float value)
    {
        // Negative volumes become 0, so -0.5 gives 0. There is no upper limit.
        volume = Bounds.max(value, 0.0f);
    }

    /** Start device capture. */
    public abstract boolean startDevice();

    /**
     * Begin audio capture.
     * 
     * @return True if the source was newly started. Otherwise, false.
     */
    boolean enableCapture()
    {
        synchronized (captureLock)
        {
            if (capturing)
            {
                return false;
            }

            // capturing is cleared again when startDevice returns false, so a repeat call tries
            // again.
            capturing = true;
            if (!startDevice())
            {
                capturing = false;
                return false;
            }
            return true;
        }
    }

    /** Whether the source is capturing audio. */
    private boolean capturing;

    /** Stop device capture. */
    public abstract void stopDevice();

    /**
     * Stop audio capture.
     * 
     * @return True if the source was stopped. Otherwise, false.
     */
    boolean disableCapture()
    {
        synchronized (captureLock)
        {
            if (!capturing)
            {
                return false;
            }

            capturing = false;
            stopDevice();
            return true;
        }
    }

    /**
     * Switch to a different input device by disabling capture and enabling it.
     * 
     * @param index
     *        New input device index.
     * @return True if switched.
     */
    public boolean switchDevice(int index)
    {
        // This is compared against deviceIndex, which only setDeviceIndex changes. Here only
        // device is replaced.
        if (index != deviceIndex)
        {
            try
            {
                disableCapture();
                device = new IntValue(index);
                // Capture is enabled even if it was not running before the switch.
                return enableCapture();
            }
            catch (Exception err)
            {
                Log.warn(Messages.format("Could not switch audio capture to device {0}.", (Object)IntegerFormatter.format(Integer.valueOf(index))), err);
                return false;
            }
        }
        // Asking for the current index returns true without restarting capture.
        return true;
    }

    private Object captureLock;

    /** Continue to accept frames from the source. */
    public boolean resume()
    {
        synchronized (pauseLock)
        {
            // resume is idempotent. Listeners fire only on a real paused-to-running transition.
            if (!paused)
            {
                return false;
            }

            paused = false;
        }

        Callback2 evt = stopListener;
        if (evt != null)
        {
            final StopEvent temp = new StopEvent();
            temp.setSource(this);
            evt.invoke(temp);
        }
        return true;
    }

    private boolean configured;

    /** Unregister for the device being started. */
    public void removeStartListener(Callback2 value)
    {
        startListener = (Callback2)CompositeOps.split(startListener, value);
    }

    private Object startLock;

    /** Unregister for frames being delivered. */
    public void removeFrameListener(Callback2 value)
    {
        frameListener = (Callback2)CompositeOps.split(frameListener, value);
    }

    /** Unregister for audio level values. */
    public void removeLevelListener(Callback2 value)
    {
        levelListener = (Callback2)CompositeOps.split(levelListener, value);
    }

    /** Unregister for the device being paused. */
    public void removePauseListener(Callback2 value)
    {
        pauseListener = (Callback2)CompositeOps.split(pauseListener, value);
    }

    /** Unregister for the device being unpaused. */
    public void removeStopListener(Callback2 value)
    {
        stopListener = (Callback2)CompositeOps.split(stopListener, value);
    }

}
