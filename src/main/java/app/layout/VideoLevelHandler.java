/*
 * Bridges a two-argument track callback to MediaGroup. dispatch casts its arguments to MediaTrack
 * and DecodeRequest and forwards them to dispatchVideoState.
 */
package app.layout;

import codec.binary.CallbackGroup;

class VideoLevelHandler extends CallbackGroup {
    VideoLevelHandler(MediaGroup owner,MediaGroup group) {
        this.owner = owner;
        this.group = group;
    } // VideoLevelHandler

    public void onVideoState(MediaTrack track, DecodeRequest state) {
        // Exceptions thrown by the group's video state listeners stop here.
        try {

        group.dispatchVideoState(track, state);
        } // try
        catch (Exception e) {
            // ignored
        } // catch
    } // onVideoState


    private final MediaGroup owner;
    private final MediaGroup group;

    @Override
    public void dispatch(Object p1, Object p2) {
        onVideoState((MediaTrack) p1, (DecodeRequest) p2);
    }
}
