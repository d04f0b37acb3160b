/*
 * Bridges a track end callback to MediaGroup. invoke casts its argument to MediaTrack and hands it
 * to the group's audio removal.
 */
package app.layout;

import codec.binary.Callback2;

class AudioEndHandler extends Callback2 {
    AudioEndHandler(MediaGroup owner,MediaGroup group) {
        this.owner = owner;
        this.group = group;
    } // AudioEndHandler

    public void onAudioEnd(MediaTrack track) {
        // Exceptions from the removal and its listeners are swallowed here and go no further.
        try {

            group.handleAudioRemoval(track);
        } // try
        catch (Exception e) {
            // ignored
        } // catch
    } // onAudioEnd

    @Override
    public void invoke(Object p1) {
        onAudioEnd((MediaTrack) p1);
    }


    private final MediaGroup owner;
    private final MediaGroup group;
}
