/*
 * Callback2 adapter that is registered on an audio source as its level listener. invoke casts its
 * argument to LevelEvent and hands it to the owner's dispatchAudioSample, and any Exception it
 * throws is discarded.
 */
package app.layout;

import codec.binary.Callback2;

class AudioSampleRelay extends Callback2 {
    final LocalMediaStream stream;
    AudioSampleRelay(LocalMediaStream stream, LocalMediaStream owner) {
        this.owner = owner;
        this.stream = stream;
    }

    final LocalMediaStream owner;

    public void forwardAudioSample(LevelEvent sample) {
        try {
            owner.dispatchAudioSample(sample);
        } catch (Exception e) {
        }
    }

    @Override
    public void invoke(Object objArg) {
        forwardAudioSample((LevelEvent) objArg);
    }
}
