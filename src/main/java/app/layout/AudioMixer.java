package app.layout;

import codec.binary.ArrayCopy;
import codec.binary.ByteArrays;
import codec.binary.Callback2;
import codec.binary.DecodeCallback;
import codec.binary.CompositeOps;
import codec.binary.Log;
import codec.binary.MapUtil;
import codec.binary.Messages;
import codec.binary.Stopwatch;
import codec.binary.TaskRunner;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Mixes named sources into fixed-length output frames of 2 bytes per sample at the configured rate
 * and channel count, and pushes them to the listener.
 */
public class AudioMixer {

    private int sampleRate, sourceCount, frameMillis;
    private HashMap sources = new HashMap();
    private Object sourcesLock = new Object();
    private Callback2 listener;

    /**
     * Adds a callback to invoke with each mixed frame.
     * @param callback The callback.
     * @return The callback.
     */
    public Callback2 setListener(Callback2 callback) {
        // Merges with any existing listeners, so several callbacks can be attached.
        listener = (Callback2)CompositeOps.merge(listener, callback);
        return callback;
    }

    public void addSource(String name, int sampleRate, int channels) {
        // The source converts from its own rate and channel count to the mixer's output format.
        MixerSource source = new MixerSource(sampleRate, channels, getSampleRate(), getChannels());
        synchronized (sourcesLock) {
            MapUtil.put(sources, name, source);
        }
        Log.debug(Messages.concat("Added audio mixer source: ", name));
    }

    public boolean mix(String name, AudioFrame buffer) {
        MixerSource source;
        synchronized (sourcesLock) {
            DecodeCallback holder = new DecodeCallback(null);
            boolean found = MapUtil.getInto(sources, name, holder);
            source = (MixerSource) holder.getValue();
            if (!found)
                source = null;
            // An unknown name is registered automatically, assuming input already in the output
            // format.
            if (source == null) {
                source = new MixerSource(getSampleRate(), getChannels(), getSampleRate(), getChannels());
                MapUtil.put(sources, name, source);
                Log.debug(Messages.concat("Added audio mixer source matching output clock rate and channels: ", name));
            }
        }
        // Conversion runs outside sourcesLock, so adding or removing sources does not wait on it.
        boolean result = source.offer(buffer);
        if (!result)
            Log.error(Messages.format("Could not resample audio buffer for {0} in audio mixer.", name));
        return result;
    }

    /**
     * Initializes an audio mixer with the output sample rate, channel count and frame time.
     * @param streamCount The number of channels in each output buffer
     * @param sampleRate The number of samples per second in the output.
     * @param frameMillis The time between pushed buffers, in ms
     */
    public AudioMixer(int sampleRate, int streamCount, int frameMillis) {
        this.sampleRate = sampleRate;
        this.sourceCount = streamCount;
        this.frameMillis = frameMillis;
    }

    /**
     * Returns sourceCount.
     * @return sourceCount.
     */
    public int getChannels() {
        return sourceCount;
    }

    /**
     * Returns sampleRate.
     * @return sampleRate.
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Returns frameMillis.
     * @return frameMillis.
     */
    public int getFrameMillis() {
        return frameMillis;
    }

    void mixLoop(TaskRunner runner) {
        // Holds one output frame. For example, 48000 * 2 channels * 2 bytes * 0.02 s = 3840 bytes
        // for 20 ms.
        byte[] buffer = new byte[(int)(getSampleRate() * getChannels() * 2 * (getFrameMillis() / 1000d))];
        Stopwatch watch = new Stopwatch();
        watch.start();
        long time = 0;
        double conversion = (1000 / (double)Stopwatch.frequency());
        while (running) {
            double ticks = (watch.elapsedTicks() * conversion);
            // Catch-up loop. After a late wake-up it emits as many frames as elapsed time
            // requires, back to back.
            while (time < ticks) {
                // Sources are snapshotted under the lock so they can be added or removed while
                // mixing.
                ArrayList _sources = new ArrayList();
                synchronized (sourcesLock) {
                    for (Object value : MapUtil.values(sources))
                        _sources.add(value);
                }
                // The same array is reused and zeroed for every frame. A listener that keeps the
                // AudioFrame sees it overwritten by the next frame.
                ArrayCopy.fill(buffer, 0, ByteArrays.length(buffer), (byte)0);
                for (MixerSource source : (ArrayList<MixerSource>)_sources) {
                    byte[] sampleBuffer = source.pollBuffer();
                    if (sampleBuffer == null)
                        continue;
                    for (int i = 0; i + 1 < ByteArrays.length(buffer); i += 2) {
                        // Sources shorter than the output frame contribute only their own length.
                        if (i + 1 >= ByteArrays.length(sampleBuffer))
                            continue;
                        // Samples are added as 16-bit values, clamped to the short range.
                        int sum = LittleEndian.readShort(buffer, i) + LittleEndian.readShort(sampleBuffer, i);
                        LittleEndian.writeShort((short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum)), buffer, i);
                    }
                }
                // Read once into a local, so a concurrent removeListener cannot change it between
                // the check and the call.
                Callback2 f = listener;
                if (f != null) {
                    f.invoke(new AudioFrame(buffer, 0, ByteArrays.length(buffer)));
                }
                time += getFrameMillis();
            }
            TaskRunner.sleep(getFrameMillis());
        }
        watch.stop();
    }

    /**
     * Removes a callback added by setListener.
     * @param callback The callback to remove.
     */
    public void removeListener(Callback2 callback) {
        listener = (Callback2)CompositeOps.split(listener, callback);
    }

    public void removeSource(String name) {
        synchronized (sourcesLock) {
            MapUtil.remove(sources, name);
        }
        Log.debug(Messages.concat("Removed audio mixer source: ", name));
    }

    /**
     * Starts the mixer.
     * @return true if the operation was a success; false otherwise.
     */
    public boolean start() {
        synchronized (runLock) {
            if (running)
                return false;
            // Set under the lock, so only one concurrent start launches a loop.
            running = true;
        }
        TaskRunner runner = new TaskRunner(new MixerTask(this));
        // A daemon runner does not keep the JVM alive.
        runner.setDaemon(true);
        runner.start();
        Log.debug("Started audio mixer.");
        return true;
    }

    /**
     * Stops the mixer.
     * @return true if the operation was a success; false otherwise.
     */
    public boolean stop() {
        synchronized (runLock) {
            if (!running)
                return false;
            // Only clears the flag. The loop exits after its current sleep.
            running = false;
        }
        Log.debug("Stopped audio mixer.");
        return true;
    }
    private boolean running = false;
    private Object runLock = new Object();
}
