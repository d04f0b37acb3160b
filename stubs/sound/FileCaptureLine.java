// Stand-in for the machine's sound devices under Java Sound: see FileMixerProvider.
package sound;

import java.io.IOException;
import java.io.RandomAccessFile;

import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

/**
 * The microphone: reads the file named by sound.capture.file from the start, over and over, at
 * the pace of a real device (a read returns when its bytes would have been recorded). A read
 * while the line is stopped or closed returns 0.
 */
class FileCaptureLine extends FileLine implements TargetDataLine {
    private RandomAccessFile file;
    private long startNanos;

    FileCaptureLine(FileMixer mixer, DataLine.Info info) {
        super(mixer, info);
    }

    void openFile() throws LineUnavailableException {
        try {
            file = new RandomAccessFile(System.getProperty("sound.capture.file"), "r");
        } catch (IOException e) {
            throw (LineUnavailableException) new LineUnavailableException("capture file: " + e).initCause(e);
        }
    }

    synchronized void closeFile() {
        try {
            file.close();
        } catch (IOException e) {
            // nothing left to read from
        }
    }

    @Override
    public void start() {
        startNanos = System.nanoTime() - (long) (frames * 1e9 / format.getFrameRate());
        super.start();
    }

    /**
     * A real TargetDataLine reports the bytes actually captured and waiting, but this gives the
     * whole buffer size while running, even if no time has passed since the last read.
     */
    public int available() {
        return running ? bufferSize : 0;
    }

    public synchronized int read(byte[] b, int off, int len) {
        len -= len % format.getFrameSize();
        if (!running || len <= 0) {
            return 0;
        }
        int done = 0;
        try {
            while (done < len) {
                int n = file.read(b, off + done, len - done);
                if (n < 0) {
                    if (file.length() == 0) {
                        java.util.Arrays.fill(b, off + done, off + len, (byte) 0);
                        n = len - done;
                    } else {
                        file.seek(0);
                        continue;
                    }
                }
                done += n;
            }
        } catch (IOException e) {
            return 0;
        }
        frames += len / format.getFrameSize();
        long due = startNanos + (long) (frames * 1e9 / format.getFrameRate()) - System.nanoTime();
        if (due > 0) {
            try {
                Thread.sleep(due / 1000000, (int) (due % 1000000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return len;
    }
}
