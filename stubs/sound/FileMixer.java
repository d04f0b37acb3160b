// Stand-in for the machine's sound devices under Java Sound: see FileMixerProvider.
package sound;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * A mixer with one capture line (FileCaptureLine, only in the capture file's format) when
 * sound.capture.file is set, and one playback line (FilePlaybackLine, any signed 16-bit
 * little-endian PCM) when sound.playback.file is set.
 */
public class FileMixer implements Mixer {
    static final Mixer.Info INFO = new Mixer.Info("File sound device", "program stand-in", "PCM files", "1") {
    };

    static AudioFormat captureFormat() {
        return new AudioFormat(Integer.getInteger("sound.capture.rate", 48000), 16,
                Integer.getInteger("sound.capture.channels", 1), true, false);
    }

    static final AudioFormat PLAYBACK_FORMAT = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED,
            16, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false);

    private boolean open;

    public Mixer.Info getMixerInfo() {
        return INFO;
    }

    public Line.Info[] getSourceLineInfo() {
        if (System.getProperty("sound.playback.file") == null) {
            return new Line.Info[0];
        }
        return new Line.Info[] { new DataLine.Info(SourceDataLine.class, PLAYBACK_FORMAT) };
    }

    public Line.Info[] getTargetLineInfo() {
        if (System.getProperty("sound.capture.file") == null) {
            return new Line.Info[0];
        }
        return new Line.Info[] { new DataLine.Info(TargetDataLine.class, captureFormat()) };
    }

    public Line.Info[] getSourceLineInfo(Line.Info info) {
        return matching(getSourceLineInfo(), info);
    }

    public Line.Info[] getTargetLineInfo(Line.Info info) {
        return matching(getTargetLineInfo(), info);
    }

    private static Line.Info[] matching(Line.Info[] infos, Line.Info info) {
        List<Line.Info> result = new ArrayList<Line.Info>();
        for (Line.Info candidate : infos) {
            if (info.matches(candidate)) {
                result.add(candidate);
            }
        }
        return result.toArray(new Line.Info[0]);
    }

    public boolean isLineSupported(Line.Info info) {
        return getSourceLineInfo(info).length > 0 || getTargetLineInfo(info).length > 0;
    }

    public Line getLine(Line.Info info) throws LineUnavailableException {
        if (getTargetLineInfo(info).length > 0) {
            return new FileCaptureLine(this, (DataLine.Info) getTargetLineInfo(info)[0]);
        }
        if (getSourceLineInfo(info).length > 0) {
            return new FilePlaybackLine(this, (DataLine.Info) getSourceLineInfo(info)[0]);
        }
        throw new IllegalArgumentException("line not supported: " + info);
    }

    public int getMaxLines(Line.Info info) {
        return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
    }

    /**
     * Unlike a real Mixer, which lists the lines it currently has open, this is always empty, even
     * while a line from getLine is open.
     */
    public Line[] getSourceLines() {
        return new Line[0];
    }

    /**
     * Always empty for the same reason, even while a capture line is open.
     */
    public Line[] getTargetLines() {
        return new Line[0];
    }

    public void synchronize(Line[] lines, boolean maintainSync) {
        throw new IllegalArgumentException("synchronization not supported");
    }

    public void unsynchronize(Line[] lines) {
        throw new IllegalArgumentException("synchronization not supported");
    }

    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
        return false;
    }

    public Line.Info getLineInfo() {
        return new Line.Info(Mixer.class);
    }

    public void open() {
        open = true;
    }

    public void close() {
        open = false;
    }

    public boolean isOpen() {
        return open;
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

    public void addLineListener(LineListener listener) {
    }

    public void removeLineListener(LineListener listener) {
    }
}
