/*
 * Bridges a track end callback to MediaGroup. invoke casts its argument to MediaTrack and hands it
 * to the group's video removal.
 */
package app.layout;

import codec.binary.Callback2;

class VideoEndHandler extends Callback2 {
    VideoEndHandler(MediaGroup owner,MediaGroup group) {
        this.owner = owner;
        this.group = group;
    } // VideoEndHandler

    public void onVideoEnd(MediaTrack track) {
        // Exceptions from the removal and its listeners are swallowed here and go no further.
        try {
        group.handleVideoRemoval(track);
        } // try
        catch (Exception e) {
            // ignored
        } // catch
    } // onVideoEnd

    private final MediaGroup owner;
    private final MediaGroup group;

    @Override
    public void invoke(Object p1) {
        onVideoEnd((MediaTrack) p1);
    }
}
