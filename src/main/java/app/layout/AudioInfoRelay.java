/*
 * Callback2 adapter that is registered on an audio source. invoke casts its argument to
 * SourceSettings and passes it to the owner's dispatchAudioInfo, and any Exception thrown there is
 * discarded.
 */
package app.layout;

import codec.binary.Callback2;

class AudioInfoRelay extends Callback2 {
    final LocalMediaStream stream;
    AudioInfoRelay(LocalMediaStream stream, LocalMediaStream owner) {
        this.owner = owner;
        this.stream = stream;
    }

    final LocalMediaStream owner;

    public void forwardAudioInfo(SourceSettings settings) {
        try {
            owner.dispatchAudioInfo(settings);
        } catch (Exception e) {
        }
    }

    @Override
    public void invoke(Object objArg) {
        forwardAudioInfo((SourceSettings) objArg);
    }
}
