/*
 * Bridges a two-argument track callback to MediaGroup. dispatch casts its arguments to MediaTrack
 * and VideoPacket and forwards them to dispatchVideoLevel.
 */
package app.layout;

import codec.binary.CallbackGroup;

class VideoTimeHandler extends CallbackGroup {
    /**
     * The first parameter goes into owner and the second into group; MediaGroup passes itself as
     * both.
     */
    VideoTimeHandler(MediaGroup group,MediaGroup owner) {
        this.owner = group;
        this.group = owner;
    }

    public void onVideoLevel(MediaTrack track, VideoPacket level) {
        // Exceptions thrown by the group's video frame handlers stop here.
        try {

            group.dispatchVideoLevel(track, level);
        } // try
        catch (Exception e) {
            // ignored
        } // catch
    } // onVideoLevel

    private final MediaGroup owner;
    private final MediaGroup group;

    @Override
    public void dispatch(Object p1, Object p2) {
        onVideoLevel((MediaTrack) p1, (VideoPacket) p2);
    }
}
