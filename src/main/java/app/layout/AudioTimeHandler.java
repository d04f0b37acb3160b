/*
 * Bridges a two-argument track callback to MediaGroup. dispatch casts its arguments to MediaTrack
 * and VideoFrameArgs and forwards them to dispatchAudioLevel.
 */
package app.layout;

import codec.binary.CallbackGroup;

class AudioTimeHandler extends CallbackGroup {
    AudioTimeHandler(MediaGroup owner,MediaGroup group) {
        this.owner = owner;
        this.group = group;
    } // AudioTimeHandler

    public void onAudioLevel(MediaTrack track, VideoFrameArgs level) {
        // Exceptions thrown by the group's audio frame handlers stop here.
        try {
        group.dispatchAudioLevel(track, level);
        } // try
        catch (Exception e) {
            // ignored
        } // catch
    } // onAudioLevel

    private final MediaGroup owner;
    private final MediaGroup group;

    @Override
    public void dispatch(Object p1, Object p2) {
        onAudioLevel((MediaTrack) p1, (VideoFrameArgs) p2);
    }
}
