// Stand-in for the machine's sound devices under Java Sound (javax.sound.sampled): a microphone that
// reads PCM from a file and a speaker that writes PCM to a file. Registered as a MixerProvider in
// stubs/META-INF/services.
package sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Offers FileMixer when the system property sound.capture.file (a file of signed 16-bit
 * little-endian PCM, at sound.capture.rate Hz, default 48000, with sound.capture.channels channels,
 * default 1) or sound.playback.file (where played PCM is written) is set; no mixer otherwise.
 */
public class FileMixerProvider extends MixerProvider {
    @Override
    public Mixer.Info[] getMixerInfo() {
        if (System.getProperty("sound.capture.file") == null && System.getProperty("sound.playback.file") == null) {
            return new Mixer.Info[0];
        }
        return new Mixer.Info[] { FileMixer.INFO };
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info != FileMixer.INFO && !(info == null && getMixerInfo().length > 0)) {
            throw new IllegalArgumentException("not a file mixer: " + info);
        }
        return new FileMixer();
    }
}
