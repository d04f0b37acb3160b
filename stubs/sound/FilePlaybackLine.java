// Stand-in for the machine's sound devices under Java Sound: see FileMixerProvider.
package sound;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * The speaker: what is written while the line is open is appended to the file named by
 * sound.playback.file (emptied when the line opens) and counts as played at once.
 */
class FilePlaybackLine extends FileLine implements SourceDataLine {
    private FileOutputStream file;

    FilePlaybackLine(FileMixer mixer, DataLine.Info info) {
        super(mixer, info);
    }

    void openFile() throws LineUnavailableException {
        try {
            file = new FileOutputStream(System.getProperty("sound.playback.file"));
        } catch (IOException e) {
            throw (LineUnavailableException) new LineUnavailableException("playback file: " + e).initCause(e);
        }
    }

    synchronized void closeFile() {
        try {
            file.close();
        } catch (IOException e) {
            // nothing more to write
        }
    }

    public int available() {
        return bufferSize;
    }

    public synchronized int write(byte[] b, int off, int len) {
        len -= len % format.getFrameSize();
        // Unlike a real SourceDataLine, which only plays once started, this writes to the file
        // whenever the line is open, started or not.
        if (!open || len <= 0) {
            return 0;
        }
        try {
            file.write(b, off, len);
            file.flush();
        } catch (IOException e) {
            return 0;
        }
        frames += len / format.getFrameSize();
        return len;
    }
}
