package app.layout;

import codec.binary.Callback2;
import codec.binary.TaskRunner;

/**
 * Runs the audio mixer's loop on a task runner.
 */
class MixerTask extends Callback2 {
    /**
     * Executes the mixer.
     * @param runner The runner.
     */
    public void runMixer(TaskRunner runner) {
        // Any exception ends the loop silently, but running stays true, so start returns false
        // until stop is called.
        try {
            mixer.mixLoop(runner);
        } catch (Exception ex) {

        }
    }
    final AudioMixer mixer;

    /**
     * Constructor
     */
    MixerTask(AudioMixer mixer) {
        this.mixer = mixer;
    }

    @Override
    public void invoke(Object arg) {
        runMixer((TaskRunner)arg);
    }
}
