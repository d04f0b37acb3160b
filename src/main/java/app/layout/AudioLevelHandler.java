/*
 * Bridges a two-argument track callback to MediaGroup. dispatch casts its arguments to MediaTrack
 * and EncodeRequest and forwards them to dispatchAudioState.
 */
package app.layout;

import codec.binary.CallbackGroup;

class AudioLevelHandler extends CallbackGroup {
    AudioLevelHandler(MediaGroup owner,MediaGroup group) {
        this.owner = owner;
        this.group = group;
    } // AudioLevelHandler

    public void onAudioState(MediaTrack track, EncodeRequest state) {
        // Exceptions thrown by the group's audio state listeners stop here.
        try {

        group.dispatchAudioState(track, state);
        } // try
        catch (Exception e) {
            // ignored
        } // catch
    } // onAudioState


    private final MediaGroup owner;
    private final MediaGroup group;

    @Override
    public void dispatch(Object p1, Object p2) {
        onAudioState((MediaTrack) p1, (EncodeRequest) p2);
    }
}
