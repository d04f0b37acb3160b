package app.layout;

import java.util.Locale;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import codec.binary.Log;

public class AudioRenderProvider extends AudioLine {
    private SourceDataLine line = null;
    private int sampleRate2;
    private int channelCount;
    private int bytesPerSample = 2;
    private int maxSamples = 0;
    private int trimSamples = 0;
    private int maxBytes = 0;
    private boolean trimming = false;
    private long framesWritten = 0;
    /**
     * Static and read only in open, so a change applies to lines opened afterwards.
     */
    private static int queueMillis = 250;

    public static void setQueueMillis(int queueMillis) {
        AudioRenderProvider.queueMillis = queueMillis;
    }

    public static int getQueueMillis() {
        return queueMillis;
    }

    @Override
    public void open(AudioFormatSpec format) throws LineUnavailableException {
        this.sampleRate2 = format.getEncoded();
        this.channelCount = format.getContentBytes();

        Log.info(String.format(Locale.getDefault(), "Audio render: %dHz, %d channels",
                this.sampleRate2, this.channelCount));

        // The 1000f keeps this in float; integer 250 / 1000 would be 0. Example: stereo 48000 Hz
        // gives 24000, trim 12000, 48000 bytes.
        this.maxSamples = (int) (this.channelCount * this.sampleRate2 * (queueMillis / 1000f));
        this.trimSamples = (int) (this.channelCount * this.sampleRate2 * (queueMillis / 1000f) / 2f);
        this.maxBytes = this.maxSamples * this.bytesPerSample;

        if (Log.isDebugEnabled()) {
            Log.debug(String.format(Locale.getDefault(),
                    "Audio render queue limits: %d max samples (%d bytes)",
                    this.maxSamples, this.maxBytes));
        }

        // Open the playback line
        AudioFormat androidFormat = new AudioFormat(this.sampleRate2, 16,
                this.channelCount, true, false);
        DataLine.Info readInfo = new DataLine.Info(SourceDataLine.class, androidFormat);
        this.line = (SourceDataLine) AudioSystem.getLine(readInfo);
        this.line.open(androidFormat);
        this.line.start();
    }

    @Override
    public void process(AudioFrame playbackFrame) {
        // Frames played so far
        long lineFrames = this.line.getLongFramePosition();

        // Compute latency in samples
        long unplayed = this.framesWritten - lineFrames;

        // Once trimming starts, incoming frames are dropped until the backlog falls to
        // trimSamples, not just below maxSamples.
        if (this.trimming) {
            if (unplayed <= this.trimSamples) {
                // Done trimming the queue, resume normal playback
                // with latest audio packet.
                this.trimming = false;
            }

        } else if (unplayed > this.maxSamples) {
            // Large queue accumulated. Trim it and skip until queue is
            // sufficiently small before playing again.
            Log.debug(String.format(Locale.getDefault(),
                    "Audio render queue exceeded %d samples. Trimming to %d samples.",
                    this.maxSamples, this.trimSamples));

            // Indicate that we are trimming the queue.
            this.trimming = true;
        }

        if (!this.trimming) {
            // Send audio data to buffer and record
            // the number of frames written so we can determine
            // how much remains in the next call.
            int bytesWritten = this.line.write(
                    playbackFrame.getData(), playbackFrame.getOffset(),
                    playbackFrame.getLength());
            // Bytes become frames: 19200 bytes of 16-bit stereo is 19200 / 4 = 4800 frames.
            this.framesWritten += bytesWritten /
                    (this.bytesPerSample * this.channelCount);
        }
    }

    @Override
    public void close() {
        if (this.line != null) {
            this.line.stop();
            this.line.close();
        }
    }
}
