// Stand-in for the machine's sound devices under Java Sound: see FileMixerProvider.
package sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

/** What the file lines share: the line's state, format and frame count. */
abstract class FileLine implements DataLine {
    final FileMixer mixer;
    final DataLine.Info info;
    AudioFormat format;
    int bufferSize;
    volatile boolean open;
    volatile boolean running;
    volatile long frames;

    FileLine(FileMixer mixer, DataLine.Info info) {
        this.mixer = mixer;
        this.info = info;
    }

    /** Opens the file behind the line. */
    abstract void openFile() throws LineUnavailableException;

    abstract void closeFile();

    public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
        if (open) {
            return;
        }
        boolean supported = false;
        for (AudioFormat candidate : info.getFormats()) {
            supported |= format.matches(candidate);
        }
        if (!supported || format.getSampleSizeInBits() != 16 || format.isBigEndian()
                || format.getSampleRate() == AudioSystem.NOT_SPECIFIED || format.getChannels() == AudioSystem.NOT_SPECIFIED) {
            throw new LineUnavailableException("format not supported: " + format);
        }
        this.format = format;
        this.bufferSize = bufferSize > 0 ? bufferSize : (int) format.getFrameRate() * format.getFrameSize() / 2;
        frames = 0;
        openFile();
        open = true;
    }

    public void open(AudioFormat format) throws LineUnavailableException {
        open(format, AudioSystem.NOT_SPECIFIED);
    }

    public void open() throws LineUnavailableException {
        open(info.getFormats()[0]);
    }

    public void close() {
        if (open) {
            open = false;
            running = false;
            closeFile();
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void start() {
        running = open;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isActive() {
        return running;
    }

    /**
     * Unlike a real DataLine, whose drain blocks until queued data has played, this returns at
     * once; playback here is written straight to the file, so nothing is left queued.
     */
    public void drain() {
    }

    /**
     * Unlike a real DataLine, whose flush discards queued data, this does nothing; no data is ever
     * queued.
     */
    public void flush() {
    }

    public AudioFormat getFormat() {
        return format != null ? format : info.getFormats()[0];
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getFramePosition() {
        return (int) frames;
    }

    public long getLongFramePosition() {
        return frames;
    }

    public long getMicrosecondPosition() {
        return format == null ? 0 : (long) (frames * 1000000L / format.getFrameRate());
    }

    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }

    public Line.Info getLineInfo() {
        return info;
    }

    public Control[] getControls() {
        return new Control[0];
    }

    public boolean isControlSupported(Control.Type control) {
        return false;
    }

    public Control getControl(Control.Type control) {
        throw new IllegalArgumentException("no control " + control);
    }

    /**
     * Listeners are dropped, so no OPEN, CLOSE, START or STOP events ever reach them, unlike Java
     * Sound lines.
     */
    public void addLineListener(LineListener listener) {
    }

    public void removeLineListener(LineListener listener) {
    }
}
