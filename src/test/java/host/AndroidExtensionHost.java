// Stand-in for the app runtime on Android: runs host.ExtensionHost inside Robolectric, with an activity.
package host;

import android.app.Activity;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.adobe.fre.FREContext;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * {@code AndroidExtensionHost <extension class> <context id>}: the same as ExtensionHost (same input and
 * output), but inside Robolectric's Android (the SDK of robolectric.properties), and the contexts'
 * getActivity() gives a started activity, as on a device. Its microphone and speaker are files, as with the
 * Java Sound stand-in: AudioRecord reads PCM from sound.capture.file (over and over, in real time at
 * sound.capture.rate and sound.capture.channels) and what AudioTrack plays is written to sound.playback.file,
 * when those are set.
 */
public class AndroidExtensionHost {
    /**
     * Passes the arguments through a system property, so the copy of this class loaded inside
     * Robolectric's sandbox can read them.
     */
    public static void main(String[] args) {
        // The sandbox loads its own copy of this class: the arguments cross over as a property.
        System.setProperty("host.args", String.join("\n", args));
        // Running Run through JUnitCore is what starts the Robolectric runner; ExtensionHost
        // itself runs inside that test.
        Result result = new JUnitCore().run(Run.class);
        if (!result.wasSuccessful()) {
            // Only the first failure's trace is printed, then the process exits with status 1 so
            // callers see the failure.
            System.err.println(result.getFailures().get(0).getTrace());
            System.exit(1);
        }
    }

    /** The host's run, as a Robolectric test. */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void host() throws Exception {
            // setup() takes the built activity through its create, start and resume steps before
            // it is handed to FREContext.
            FREContext.setHostActivity(Robolectric.buildActivity(Activity.class).setup().get());
            String captured = System.getProperty("sound.capture.file");
            if (captured != null) {
                RandomAccessFile in = new RandomAccessFile(captured, "r");
                // Assumes 2 bytes per sample. With the default 48000 Hz and 1 channel this is
                // 96000 bytes per second.
                long bytesPerSecond = 2L * Integer.getInteger("sound.capture.rate", 48000) * Integer.getInteger("sound.capture.channels", 1);
                long start = System.nanoTime();
                // The source is installed before ExtensionHost runs, so every AudioRecord the
                // extension creates reads from the file.
                ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
                    // Total bytes handed out so far; it sets the pace of the stream.
                    long delivered;

                    public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                        try {
                            // Counted before reading, so each call waits until the moment its
                            // whole chunk would have been recorded. At 96000 bytes per second, the
                            // first 9600-byte read returns about 100 ms after start.
                            delivered += size;
                            long due = start + delivered * 1000000000L / bytesPerSecond - System.nanoTime();
                            if (due > 0) {
                                // Splits the wait into milliseconds and a nanosecond remainder in
                                // 0..999999, as Thread.sleep requires.
                                Thread.sleep(due / 1000000, (int) (due % 1000000));
                            }
                            // Keeps reading until the whole request is filled, because a single
                            // read may return fewer bytes.
                            for (int done = 0, n; done < size; done += n) {
                                n = in.read(data, offset + done, size - done);
                                // At end of file, it seeks back to the start and keeps filling, so
                                // the capture loops forever.
                                if (n < 0) {
                                    in.seek(0);
                                    n = 0;
                                }
                            }
                            // Always reports the full size, since the loop above fills every
                            // requested byte.
                            return size;
                        } catch (IOException | InterruptedException e) {
                            // A read failure or an interrupted sleep shows up to AudioRecord as
                            // -1.
                            return -1;
                        }
                    }
                });
            }
            String played = System.getProperty("sound.playback.file");
            if (played != null) {
                // The stream stays open for the whole run, collecting every buffer any AudioTrack
                // plays.
                FileOutputStream out = new FileOutputStream(played);
                ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
                    public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                        try {
                            // Writes the raw bytes as played; no header or format information goes
                            // into the file.
                            out.write(data);
                        } catch (IOException e) {
                            // The listener method cannot throw IOException, so the failure is
                            // rethrown unchecked.
                            throw new IllegalStateException(e);
                        }
                    }
                });
            }
            // Splitting on the newline restores the argument array joined in main.
            ExtensionHost.main(System.getProperty("host.args").split("\n"));
        }
    }
}
