package app.layout;

import codec.binary.DateUtil;
import codec.binary.Log;
import net.oblerex.RtpPacket;

/**
 * Converts between RTP time and audio frames.
 */
public abstract class AudioClock extends ClockBase {

    private boolean running;
    private int bufferMillis = 1000;

    public boolean isRunning() {
        return running;
    }

    /**
     * Returns the current RTP timestamp from an audio clock with the given sample rate and channel count. Updates the
     * timestamp for the next call.
     *
     * @param sampleRate the sample rate
     * @param channels   the channel count
     * @return the current RTP timestamp
     */
    public long position(int sampleRate, int channels) {
        return position(sampleRate, channels, false);
    }

    protected AudioClock() {

    }

    /**
     * Returns the current RTP timestamp from an audio clock with the given sample rate and channel count. Updates the
     * timestamp for the next call. Optionally, allows for the timestamp to be reset
     *
     * @param sampleRate the sample rate
     * @param channels   the channel count
     * @param reset      true to reset the timestamp using the wall clock;
     *                   false to continue the timestamp
     * @return the current RTP timestamp
     */
    public long position(int sampleRate, int channels, boolean reset) {
        // The arithmetic below treats ticks as 10,000,000 per second.
        long ticks = DateUtil.toTicks(DateUtil.currentDate());
        if (startTime == -1)
            startTime = ticks;
        long result = position;
        // Samples per millisecond times channels. For example, 2 * 48000 / 1000 = 96.
        int frameSize = (channels * sampleRate / 1000);
        // While running, the position simply advances by one frame per call.
        if (!isRunning()) {
            long elapsed = (ticks - startTime);
            // Wall-clock time minus the time represented by the position, both in ticks.
            long offset = (elapsed - ((result * 10000000) / sampleRate));
            if (reset) {
                if (Log.isDebugEnabled())
                    Log.debug("Audio timestamp reset requested.");
            } else if (offset > getBufferMillis() * 10000) {
                reset = true;
                if (Log.isDebugEnabled())
                    Log.debug("Audio leap detected. Resetting timestamp using wall clock.");
            }
            if (reset) {
                // Elapsed ticks become samples, for example 2.5 s at 48000 Hz gives 120000. The
                // result is rounded down to a frame multiple.
                elapsed = (elapsed * sampleRate / 10000000);
                result = (elapsed - (elapsed % frameSize));
                // Keeps timestamps strictly increasing after a reset.
                while (result <= lastPosition) {
                    result += frameSize;
                }
            }
        }
        position = (result + frameSize);
        lastPosition = result;
        return result;
    }

    /**
     * Returns bufferMillis.
     *
     * @return bufferMillis.
     */
    public int getBufferMillis() {
        return bufferMillis;
    }

    public abstract RtpPacket[] toPackets(byte[] buffer, int sampleRate, int channels);

    /**
     * Sets running.
     *
     * @param value the new running.
     */
    public void setRunning(boolean value) {
        running = value;
    }

    /**
     * Sets bufferMillis.
     *
     * @param value the new bufferMillis.
     */
    public void setBufferMillis(int value) {
        bufferMillis = value;
    }
    /**
     * -1 means no call has been made yet. The first call records the start time.
     */
    private long startTime = -1;
    private long position = 0, lastPosition = -1;
}
