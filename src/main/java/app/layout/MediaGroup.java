/*
 * Tracks enter through addAudioTrack and addVideoTrack, which attach this group's handler objects
 * to them. Those handlers call back into the package-private dispatch and handle methods, which
 * forward to listener chains kept by the add and remove listener methods. When a track's end
 * callback removes it, checkCompleted marks the group active once, provided every remaining track
 * reports isClosing, and then notifies completed listeners. Status checks and bulk setters loop
 * over array copies taken under lock2, and no listener is called while lock2 is held. advanceAudio
 * and advanceVideo choose between a finish check and a start check.
 */
package app.layout;

import codec.binary.AttributeMap;
import codec.binary.Asn1Cast;
import codec.binary.Guid;
import codec.binary.ByteArrays;
import codec.binary.CollectionUtils;
import codec.binary.CompositeOps;
import codec.binary.Callback2;
import codec.binary.CallbackGroup;
import java.util.ArrayList;
import net.oblerex.StreamType;

/**
 * Holds separate audio and video track lists guarded by one lock, wires per-track handlers into
 * them, and fans track events out to listener chains. Several operations pick a different track
 * call depending on whether this instance is a LocalMediaStream (the primary group).
 */
public class MediaGroup extends AttributeMap {
    /**
     * Builds a group with null label and null user data. The session id and the handlers are still
     * set up by the two-argument constructor.
     */
    protected MediaGroup() {
        this(null, null);
    } // MediaGroup

    public MediaGroup(String label, Object userData) {
        setLabel(label);
        setUserData(userData);
        // The session id is taken from a fresh Guid.create() value turned into a string, and
        // it is set only here.
        String id = Guid.create().toString();
        setSessionId(id);
        // Each handler gets this group as both of its constructor arguments, so the events it
        // receives come back to this instance.
        audioEndHandler = new AudioEndHandler(this, this);
        videoEndHandler = new VideoEndHandler(this, this);
        audioLevelHandler = new AudioLevelHandler(this, this);
        // audioTimeHandler holds a VideoLevelHandler, videoTimeHandler an AudioTimeHandler and
        // videoLevelHandler a VideoTimeHandler. The add methods register them by these field
        // names, so the class of each object, not its field, decides which dispatch method an
        // event reaches.
        audioTimeHandler = new VideoLevelHandler(this, this);
        videoTimeHandler = new AudioTimeHandler(this, this);
        videoLevelHandler = new VideoTimeHandler(this, this);
    } // MediaGroup

    /**
     * Returns true when every audio track's source is paused (the track is active), and also when
     * there are no audio tracks at all.
     */
    private boolean allAudioReady() {
        MediaTrack[] tracks = getAudioTracks();
        boolean result = false;
        int index = 0;
        while (true) {
            if (index >= ByteArrays.length(tracks)) {
                result = true;

                return result;
            } // if

            // The scan stops at the first track whose isActive is false, and result stays false.
            if (!tracks[index].isActive()) {
                break;
            } // if

            index++;
        } // while


        return result;
    }

    /**
     * A primary group counts audio as initialized when all tracks have their sources paused. Any
     * other group needs all tracks' sinks muted (started) instead. Both checks are true for an
     * empty list.
     */
    public boolean isAllInitialized() {
        return (this instanceof LocalMediaStream)
                ? allAudioReady()
                : allAudioSettled();
    }

    /**
     * This is the same scan as allAudioReady but on isPaused. With [paused, paused] it returns
     * true; with [paused, not paused] it stops at index 1 and returns false.
     */
    private boolean allAudioSettled() {
        MediaTrack[] tracks = getAudioTracks();
        boolean result = false;
        int index = 0;
        while (true) {
            if (index >= ByteArrays.length(tracks)) {
                result = true;
                break;
            } // if

            if (!tracks[index].isPaused()) {
                break;
            } // if

            index++;
        } // while


        return result;
    }

    /**
     * Returns null when no audio tracks are held. The size check and the read of element 0 both
     * happen under lock2, so a concurrent remove cannot empty the list between them.
     */
    public MediaTrack getFirstAudioTrack() {
        synchronized (lock2) {
            if (CollectionUtils.size(audioTracks) == 0) {
                return null;
            } // if


            return (MediaTrack) CollectionUtils.toList(audioTracks).get(0);
        } // synchronized
    } // getFirstAudioTrack

    /**
     * Copies the list into a new MediaTrack array under lock2. Callers loop over this copy after
     * the lock is released, so adds and removes during their loops do not change what they see. An
     * empty list yields an empty array, not null.
     */
    public MediaTrack[] getAudioTracks() {
        synchronized (lock2) {
            Object[] array;
            array = new MediaTrack[0];
            array = audioTracks.toArray(array);
            Object[] tracks = (MediaTrack[]) array;
            return (MediaTrack[]) tracks;
        } // synchronized
    } // getAudioTracks

    /**
     * Only the first audio track is read. A primary group uses its source volume and any other
     * group uses its sink volume. With no tracks the result is 1.0.
     */
    public float getPlaybackSpeed() {
        if (this instanceof LocalMediaStream) {
            MediaTrack[] tracks = getAudioTracks();
            int index = 0;
            if (index < ByteArrays.length(tracks)) {
                return tracks[index].getVolume();
            } // if

            return 1.0F;
        } // if

        MediaTrack[] tracks = getAudioTracks();
        int index = 0;
        if (index < ByteArrays.length(tracks)) {
            return tracks[index].getSinkVolume();
        } // if


        return 1.0F;
    } // getPlaybackSpeed

    /**
     * Returns true at the first audio track that reports isMuted, the flag setAudioMuted writes.
     * It returns false for an empty group. For example, [not muted, muted] returns true at index
     * 1.
     */
    public boolean anyAudioEnded() {
        MediaTrack[] tracks = getAudioTracks();
        boolean result = false;
        int index = 0;
        while (index < ByteArrays.length(tracks)) {
            if (tracks[index].isMuted()) {
                result = true;
                break;
            } // if

            index++;
        } // while


        return result;
    } // anyAudioEnded

    /**
     * Runs the same scan over the video tracks on isMirrored, the flag setVideoMuted writes. It
     * returns false when there are no video tracks.
     */
    public boolean anyVideoEnded() {
        MediaTrack[] tracks = getVideoTracks();
        boolean result = false;
        int index = 0;
        while (index < ByteArrays.length(tracks)) {
            if (tracks[index].isMirrored()) {
                result = true;
                break;
            } // if

            index++;
        } // while


        return result;
    } // anyVideoEnded

    /**
     * Stays false until checkCompleted succeeds; nothing in this class sets it back to false.
     */
    public boolean isActive() {
        return active;
    } // isActive

    public String getSessionId() {
        return sessionId;
    } // getSessionId

    public String getLabel() {
        return label;
    } // getLabel

    public Object getUserData() {
        return userData;
    } // getUserData

    /**
     * This is the video counterpart of allAudioReady: it returns true only if every video track
     * reports isActive, and also when there are none.
     */
    private boolean allVideoReady() {
        MediaTrack[] tracks = getVideoTracks();
        boolean result = false;
        int index = 0;
        while (true) {
            if (index >= ByteArrays.length(tracks)) {
                result = true;
                break;
            } // if

            if (!tracks[index].isActive()) {
                break;
            } // if

            index++;
        } // while


        return result;
    }

    /**
     * Reads getVideoWidth from the first video track only. It returns 0 with no video tracks, and
     * that cannot be told apart from a first track that reports 0.
     */
    public int getVideoPriority() {
        MediaTrack[] tracks = getVideoTracks();
        int index = 0;
        if (index < ByteArrays.length(tracks)) {
            return tracks[index].getVideoWidth();
        } // if


        return 0;
    } // getVideoPriority

    /**
     * The primary group needs every video track active, and any other group needs every video
     * track paused. Both checks are true when there are no video tracks.
     */
    public boolean isVideoSettled() {
        return (this instanceof LocalMediaStream)
                ? allVideoReady()
                : allVideoSettled();
    }

    /**
     * Runs the same isPaused scan as allAudioSettled, over the video copy.
     */
    private boolean allVideoSettled() {
        MediaTrack[] tracks = getVideoTracks();
        boolean result = false;
        int index = 0;
        while (true) {
            if (index >= ByteArrays.length(tracks)) {
                result = true;
                break;
            } // if

            if (!tracks[index].isPaused()) {
                break;
            } // if

            index++;
        } // while


        return result;
    }

    /**
     * This is the video counterpart of getFirstAudioTrack, with the same locking and the same null
     * result when empty.
     */
    public MediaTrack getFirstVideoTrack() {
        synchronized (lock2) {
            if (CollectionUtils.size(videoTracks) == 0) {
                return null;
            } // if


            return (MediaTrack) CollectionUtils.toList(videoTracks).get(0);
        }
    } // getFirstVideoTrack

    /**
     * Returns a fresh array copy taken under lock2, as getAudioTracks does.
     */
    public MediaTrack[] getVideoTracks() {
        synchronized (lock2) {
            Object[] array = new MediaTrack[0];
            array = videoTracks.toArray(array);
            Object[] tracks = (MediaTrack[]) array;


            return (MediaTrack[]) tracks;
        }
    } // getVideoTracks

    /**
     * Reads getVideoHeight from the first video track only, and returns 0 when there are none.
     */
    public int getVideoDuration() {
        MediaTrack[] tracks = getVideoTracks();
        int index = 0;
        if (index < ByteArrays.length(tracks)) {
            return tracks[index].getVideoHeight();
        } // if


        return 0;
    } // getVideoDuration

    /**
     * Returns false without any change when the track's source type is not StreamType.Audio or the
     * track is already held. track must not be null, because getSourceType is called on it first.
     * On success the track is appended, the three audio handlers are attached, and the audio added
     * listeners receive the track.
     */
    public boolean addAudioTrack(MediaTrack track) {
        if (!Asn1Cast.equalsNullSafe(track.getSourceType(), StreamType.Audio)) {
            return false;
        } // if

        synchronized (lock2) {
            // contains compares with equals, so a track equal to one already held is rejected as a
            // duplicate.
            if ((audioTracks.contains(track))) {
                return false;
            } // if

            audioTracks.add(track);
            // Detaching each handler before attaching it keeps a handler already on the track from
            // being registered a second time.
            track.removeDestroyListener(audioEndHandler);
            track.removeAudioListener(audioLevelHandler);
            // The object in audioTimeHandler is a VideoLevelHandler. Whatever this registration
            // delivers is cast to DecodeRequest and reaches dispatchVideoState and the video state
            // listeners.
            track.removeAudioPacketListener(audioTimeHandler);
            track.addDestroyListener(audioEndHandler);
            track.addAudioListener(audioLevelHandler);
            track.addAudioPacketListener(audioTimeHandler);
        } // synchronized
        // The field is copied to a local so that the null check and the call see the same value.
        // The call runs after lock2 is released.
        Callback2 listener = audioAddedListener;
        if ((listener != null)) {
            listener.invoke(track);
        } // if


        return true;
    }

    /**
     * Returns true only if every track's isClosing equals negate, and true for an empty array.
     * With negate true, isClosing values [true, false] fail at index 1.
     */
    private boolean filterEntries(MediaTrack[] list, boolean negate) {
        boolean result = false;
        for (int index = 0; index < ByteArrays.length(list); ++index) {
            if (negate != list[index].isClosing()) {
                return false;
            } // if

        }
        result = true;

        return result;
    } // filterEntries


    /**
     * This is the video counterpart of addAudioTrack: it requires StreamType.Video, rejects a
     * track already held, attaches the three video handlers and notifies the video added
     * listeners.
     */
    public boolean addVideoTrack(MediaTrack track) {
        if (!Asn1Cast.equalsNullSafe(track.getSourceType(), StreamType.Video)) {
            return false;
        } // if

        synchronized (lock2) {
            if ((videoTracks.contains(track))) {
                return false;
            } // if

            videoTracks.add(track);
            track.removeDestroyListener(videoEndHandler);
            // videoTimeHandler holds an AudioTimeHandler and videoLevelHandler a VideoTimeHandler.
            // Video listener events therefore reach dispatchAudioLevel, and video packet events
            // reach dispatchVideoLevel.
            track.removeVideoListener(videoTimeHandler);
            track.removeVideoPacketListener(videoLevelHandler);
            track.addDestroyListener(videoEndHandler);
            track.addVideoListener(videoTimeHandler);
            track.addVideoPacketListener(videoLevelHandler);
        } // synchronized
        Callback2 listener = videoAddedListener;
        if ((listener != null)) {
            listener.invoke(track);
        } // if


        return true;
    }

    /**
     * Runs after each successful track removal. Under lock2 it returns false if the group is
     * already active or if any remaining audio or video track reports isClosing false. Otherwise
     * it sets active and, once the lock is released, passes this group to the completed listeners.
     * A group with both lists empty completes.
     */
    private boolean checkCompleted() {
        boolean result;
        synchronized (lock2) {
            // Since active is only ever set to true, every call after the first success returns
            // here, and the completed listeners fire at most once.
            if (isActive()) {
                result = false;

                return result;
            } // if


            // getAudioTracks takes lock2 again; Java monitors are reentrant, so this nested
            // acquisition does not block.
            boolean audioDone = filterEntries(getAudioTracks(), true);
            if ((!audioDone)) {
                result = false;

                return result;
            } // if


            boolean videoDone = filterEntries(getVideoTracks(), true);
            if ((!videoDone)) {
                result = false;

                return result;
            } // if

            setActive(true);
        } // synchronized
        Callback2 listener = completedListener;
        if (listener != null) {
            listener.invoke(this);
        } // if


        return true;
    } // checkCompleted


    /**
     * Calls release on every audio track and then on every video track, using array copies, and
     * then drops the six handler references. The track lists themselves are left unchanged.
     */
    void release() {
        MediaTrack[] videoList;
        MediaTrack[] tracks;
        tracks = getAudioTracks();

        for (int index = 0; index < ByteArrays.length(tracks); ++index) {
            MediaTrack track = tracks[index];
            track.release();
        } // for

        videoList = getVideoTracks();
        tracks = videoList;
        for (int index = 0; index < ByteArrays.length(videoList); ++index) {
            MediaTrack track = tracks[index];
            track.release();
        } // for

        this.audioEndHandler = null;
        this.videoEndHandler = null;
        this.audioLevelHandler = null;
        this.videoTimeHandler = null;
        this.audioTimeHandler = null;
        this.videoLevelHandler = null;
    } // release

    /**
     * The primary group needs every audio track to report isAudioIdle, and any other group needs
     * areSinksDrained. When the check holds, the started listeners get this group. An empty group
     * passes and still notifies them.
     */
    public boolean startAudio() {
        boolean result;
        if (this instanceof LocalMediaStream) {
            result = allAudioPlaying();
        } // if
        else {
            result = allAudioPaused();
        } // else


        Callback2 listener = this.startedListener;
        if ((result && (listener != null))) {
            listener.invoke(this);
        } // if


        return result;
    } // startAudio

    private boolean allAudioPlaying() {
        boolean result = true;
        for (MediaTrack track : getAudioTracks()) {
            // Once result is false, && skips isAudioIdle for the remaining tracks, but the loop
            // still walks the whole copy.
            result = (result && track.isAudioIdle());
        } // for


        return result;
    } // allAudioPlaying

    private boolean allAudioPaused() {
        boolean result = true;

        for (MediaTrack track : getAudioTracks()) {
            result = (result && track.areSinksDrained());
        } // for


        return result;
    } // allAudioPaused

    /**
     * Applies the same checks as startAudio to the video tracks. On success it notifies the
     * stopped listeners, not the started ones.
     */
    public boolean startVideo() {
        boolean result;
        if (this instanceof LocalMediaStream) {
            result = allVideoPlaying();
        } // if
        else {
            result = allVideoPaused();
        } // else
        Callback2 listener = this.stoppedListener;
        if ((result && (listener != null))) {
            listener.invoke(this);
        } // if


        return result;
    } // startVideo

    private boolean allVideoPlaying() {
        boolean result = true;

        for (MediaTrack track : getVideoTracks()) {
            result = (result && track.isAudioIdle());
        } // for


        return result;
    } // allVideoPlaying

    private boolean allVideoPaused() {
        boolean result = true;

        for (MediaTrack track : getVideoTracks()) {
            result = (result && track.areSinksDrained());
        } // for


        return result;
    } // allVideoPaused

    /**
     * Called by the audio end handler. The completion check runs only if the track really was an
     * audio track held by this group.
     */
    void handleAudioRemoval(MediaTrack track) {
        if (removeAudioTrack(track)) {
            checkCompleted();
        } // if
    } // handleAudioRemoval

    /**
     * Listeners receive this group as the source, together with the state.
     */
    void dispatchAudioState(MediaTrack track, EncodeRequest state) {
        CallbackGroup listener = this.audioStateListener;
        if (listener != null) {
            listener.dispatch(this, state);
        } // if
    } // dispatchAudioState

    /**
     * Video state listeners likewise receive this group and the state.
     */
    void dispatchVideoState(MediaTrack track, DecodeRequest state) {
        CallbackGroup listener = this.videoStateListener;
        if (listener != null) {
            listener.dispatch(this, state);
        } // if
    } // dispatchVideoState

    /**
     * This is the video counterpart of handleAudioRemoval; its completion check still covers both
     * lists.
     */
    void handleVideoRemoval(MediaTrack track) {
        if (removeVideoTrack(track)) {
            checkCompleted();
        } // if
    } // handleVideoRemoval

    /**
     * Forwards the frame argument to the audio frame handlers, with this group as the source.
     * Nothing happens when none are registered.
     */
    void dispatchAudioLevel(MediaTrack track, VideoFrameArgs level) {
        CallbackGroup handler = this.audioFrameHandler;
        if (handler != null) {
            handler.dispatch(this, level);
        } // if
    } // dispatchAudioLevel

    /**
     * Forwards video packets in the same way to the video frame handlers.
     */
    void dispatchVideoLevel(MediaTrack track, VideoPacket level) {
        CallbackGroup handler = this.videoFrameHandler;
        if (handler != null) {
            handler.dispatch(this, level);
        } // if
    } // dispatchVideoLevel

    /**
     * Returns false, changing nothing, for a non-audio track or one that is not held. Otherwise
     * the three audio handlers are detached in reverse order of attachment and the track leaves
     * the list under lock2. The removed audio listeners then get the track after the lock is
     * released.
     */
    public boolean removeAudioTrack(MediaTrack track) {
        if (!Asn1Cast.equalsNullSafe(track.getSourceType(), StreamType.Audio)) {
            return false;
        } // if

        synchronized (lock2) {
            if (!(audioTracks.contains(track))) {
                return false;
            } // if

            track.removeAudioPacketListener(audioTimeHandler);
            track.removeAudioListener(audioLevelHandler);
            track.removeDestroyListener(audioEndHandler);
            // ArrayList.remove drops only the first equal element. addAudioTrack rejects equal
            // duplicates, so that element is the only one.
            audioTracks.remove(track);
        } // synchronized

        Callback2 listener = removedAudioListener;
        if ((listener != null)) {
            listener.invoke(track);
        } // if


        return true;
    } // removeAudioTrack

    /**
     * Replaces the chain with the result of CompositeOps.split against the given listener. Pass
     * the same object that addAudioAddedListener returned.
     */
    public void removeAudioAddedListener(Callback2 listener) {
        audioAddedListener = (Callback2)CompositeOps.split(audioAddedListener, listener);
    } // removeAudioAddedListener

    public void removeVideoAddedListener(Callback2 listener) {

        videoAddedListener = (Callback2)CompositeOps.split(videoAddedListener, listener);
    } // removeVideoAddedListener

    public void removeAudioStateListener(CallbackGroup listener) {

        audioStateListener = (CallbackGroup)CompositeOps.split(audioStateListener, listener);
    } // removeAudioStateListener

    public void removeVideoStateListener(CallbackGroup listener) {

        videoStateListener = (CallbackGroup)CompositeOps.split(videoStateListener, listener);
    } // removeVideoStateListener

    public void removeStartedListener(Callback2 listener) {

        startedListener = (Callback2)CompositeOps.split(startedListener, listener);
    } // removeStartedListener

    public void removeReadyListener(Callback2 listener) {
        readyListener = (Callback2)CompositeOps.split(readyListener, listener);
    } // removeReadyListener

    public void removeCompletedListener(Callback2 listener) {
        completedListener = (Callback2)CompositeOps.split(completedListener, listener);
    } // removeCompletedListener

    public void removeRemovedAudioListener(Callback2 listener) {

        removedAudioListener = (Callback2)CompositeOps.split(removedAudioListener, listener);
    } // removeRemovedAudioListener

    public void removeRemovedVideoListener(Callback2 listener) {
        removedVideoListener = (Callback2)CompositeOps.split(removedVideoListener, listener);
    } // removeRemovedVideoListener

    public void removeStoppedListener(Callback2 listener) {
        stoppedListener = (Callback2)CompositeOps.split(stoppedListener, listener);
    } // removeStoppedListener

    public void removeFinishedListener(Callback2 listener) {
        finishedListener = (Callback2)CompositeOps.split(finishedListener, listener);
    } // removeFinishedListener

    public void removeAudioFrameHandler(CallbackGroup handler) {
        audioFrameHandler = (CallbackGroup)CompositeOps.split(audioFrameHandler, handler);
    } // removeAudioFrameHandler

    public void removeVideoFrameHandler(CallbackGroup handler) {
        videoFrameHandler = (CallbackGroup)CompositeOps.split(videoFrameHandler, handler);
    } // removeVideoFrameHandler

    /**
     * This is the video counterpart of removeAudioTrack: it detaches the three video handlers
     * before dropping the track, then notifies the removed video listeners.
     */
    public boolean removeVideoTrack(MediaTrack track) {
        if (!Asn1Cast.equalsNullSafe(track.getSourceType(), StreamType.Video)) {
            return false;
        } // if

        synchronized (lock2) {
            if (!(videoTracks.contains(track))) {
                return false;
            } // if

            track.removeVideoPacketListener(videoLevelHandler);
            track.removeVideoListener(videoTimeHandler);
            track.removeDestroyListener(videoEndHandler);
            videoTracks.remove(track);
        } // synchronized


        Callback2 listener = removedVideoListener;
        if ((listener != null)) {
            listener.invoke(track);
        } // if

        return true;
    }

    /**
     * Merges the listener into the chain with CompositeOps.merge and returns the argument itself,
     * which is the value to pass to removeAudioAddedListener later.
     */
    public Callback2 addAudioAddedListener(Callback2 listener) {

        audioAddedListener = (Callback2)CompositeOps.merge(audioAddedListener, listener);
        return listener;
    } // addAudioAddedListener

    public Callback2 addVideoAddedListener(Callback2 listener) {

        videoAddedListener = (Callback2)CompositeOps.merge(videoAddedListener, listener);
        return listener;
    } // addVideoAddedListener

    public CallbackGroup addAudioStateListener(CallbackGroup listener) {

        audioStateListener = (CallbackGroup)CompositeOps.merge(audioStateListener, listener);
        return listener;
    } // addAudioStateListener

    public CallbackGroup addVideoStateListener(CallbackGroup listener) {

        videoStateListener = (CallbackGroup)CompositeOps.merge(videoStateListener, listener);
        return listener;
    } // addVideoStateListener

    /**
     * Only startAudio notifies started listeners.
     */
    public Callback2 addStartedListener(Callback2 listener) {

        startedListener = (Callback2)CompositeOps.merge(startedListener, listener);
        return listener;
    } // addStartedListener

    /**
     * Only finishAudio notifies ready listeners.
     */
    public Callback2 addReadyListener(Callback2 listener) {
        readyListener = (Callback2)CompositeOps.merge(readyListener, listener);
        return listener;
    } // addReadyListener

    /**
     * Only checkCompleted notifies completed listeners, with this group as the argument.
     */
    public Callback2 addCompletedListener(Callback2 listener) {
        completedListener = (Callback2)CompositeOps.merge(completedListener, listener);
        return listener;
    } // addCompletedListener

    public Callback2 addRemovedAudioListener(Callback2 listener) {

        removedAudioListener = (Callback2)CompositeOps.merge(removedAudioListener, listener);
        return listener;
    } // addRemovedAudioListener

    public Callback2 addRemovedVideoListener(Callback2 listener) {

        removedVideoListener = (Callback2)CompositeOps.merge(removedVideoListener, listener);
        return listener;
    } // addRemovedVideoListener

    /**
     * startVideo notifies stopped listeners when its check passes.
     */
    public Callback2 addStoppedListener(Callback2 listener) {

        stoppedListener = (Callback2)CompositeOps.merge(stoppedListener, listener);
        return listener;
    } // addStoppedListener

    /**
     * Only finishVideo notifies finished listeners.
     */
    public Callback2 addFinishedListener(Callback2 listener) {

        finishedListener = (Callback2)CompositeOps.merge(finishedListener, listener);
        return listener;
    } // addFinishedListener

    /**
     * Audio frame handlers receive the arguments that dispatchAudioLevel forwards.
     */
    public CallbackGroup addAudioFrameHandler(CallbackGroup handler) {
        audioFrameHandler = (CallbackGroup)CompositeOps.merge(audioFrameHandler, handler);
        return handler;
    } // addAudioFrameHandler

    public CallbackGroup addVideoFrameHandler(CallbackGroup handler) {
        videoFrameHandler = (CallbackGroup)CompositeOps.merge(videoFrameHandler, handler);
        return handler;
    } // addVideoFrameHandler

    /**
     * Passes the same config object to renderAudio on each audio track in the copy; with no tracks
     * nothing happens.
     */
    public void applyAudioConfig(AudioFrame config) {
        for (MediaTrack track : getAudioTracks()) {
            track.renderAudio(config);
        } // for
    } // applyAudioConfig

    public void applyVideoConfig(VideoFrame config) {
        for (MediaTrack track : getVideoTracks()) {
            track.renderVideo(config);
        } // for
    } // applyVideoConfig

    /**
     * A primary group sets each audio track's source volume and any other group its sink volume,
     * matching the getter above.
     */
    public void setPlaybackSpeed(float speed) {
        if (this instanceof LocalMediaStream) {
            for (MediaTrack track : getAudioTracks()) {
                track.setVolume(speed);
            } // for
        } // if
        else {

            for (MediaTrack track : getAudioTracks()) {
                track.setSinkVolume(speed);
            } // for
        } // else
    } // setPlaybackSpeed

    /**
     * Calls setMuted on each audio track; anyAudioEnded reads the same isMuted flag back.
     */
    public void setAudioMuted(boolean mute) {

        for (MediaTrack track : getAudioTracks()) {
            track.setMuted(mute);
        } // for
    } // setAudioMuted

    /**
     * Calls setMirrored on each video track, the flag that anyVideoEnded checks.
     */
    public void setVideoMuted(boolean mute) {
        for (MediaTrack track : getVideoTracks()) {
            track.setMirrored(mute);
        } // for

    } // setVideoMuted

    /**
     * Called only from checkCompleted, while lock2 is held.
     */
    private void setActive(boolean active) {
        this.active = active;
    } // setActive

    /**
     * Called only from the constructor.
     */
    private void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    } // setSessionId

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    } // setUserData

    /**
     * Returns finishAudio's result when isAllInitialized holds, and startAudio's otherwise. For
     * example, in a primary group whose audio tracks all report isActive, this goes to
     * finishAudio. finishAudio then needs every track's isVideoIdle before it notifies the ready
     * listeners.
     */
    public boolean advanceAudio() {
        return isAllInitialized()
                ? finishAudio()
                : startAudio();
    } // advanceAudio

    /**
     * Makes the same two-stage choice for video: isVideoSettled selects finishVideo, and otherwise
     * startVideo runs.
     */
    public boolean advanceVideo() {
        return isVideoSettled()
                ? finishVideo()
                : startVideo();
    } // advanceVideo

    /**
     * The primary group needs every audio track to report isVideoIdle, and any other group needs
     * areVideoSinksDrained. When the check holds, the ready listeners get this group; an empty
     * group passes.
     */
    public boolean finishAudio() {
        boolean stopped = (this instanceof LocalMediaStream)
                ? allAudioFinished()
                : allAudioStopped();
        if (stopped) {
            Callback2 listener = readyListener;
            if (listener != null)
                listener.invoke(this);
        }
        return stopped;
    }

    private boolean allAudioFinished() {
        boolean finished = true;
        for (MediaTrack track : getAudioTracks()) {
            finished = finished && track.isVideoIdle();
        }
        return finished;
    }

    private boolean allAudioStopped() {
        boolean stopped = true;
        for (MediaTrack track : getAudioTracks()) {
            stopped = stopped && track.areVideoSinksDrained();
        }
        return stopped;
    }

    /**
     * Applies the same checks to the video tracks; success notifies the finished listeners.
     */
    public boolean finishVideo()
    {
        boolean stopped = (this instanceof LocalMediaStream)
                ? allVideoFinished()
                : allVideoStopped();
        if (stopped) {
            Callback2 listener = finishedListener;
            if (listener != null)
                listener.invoke(this);
        }
        return stopped;
    }

    private boolean allVideoFinished()
    {
        boolean finished = true;
        for (MediaTrack track : getVideoTracks()) {
            finished = finished && track.isVideoIdle();
        }
        return finished;
    }

    private boolean allVideoStopped()
    {
        boolean stopped = true;
        for (MediaTrack track : getVideoTracks()) {
            stopped = stopped && track.areVideoSinksDrained();
        }
        return stopped;
    }

    /**
     * Guards audioTracks and videoTracks; every read and write of the two lists in this class
     * happens while this lock is held.
     */
    private Object lock2 = new Object();
    private boolean active;
    private String sessionId;
    private String label;
    private Object userData;

    /**
     * Handler objects attached to every held track by the add methods; release sets them to null.
     */
    private CallbackGroup audioLevelHandler;
    private CallbackGroup videoLevelHandler;
    private CallbackGroup audioTimeHandler;
    private CallbackGroup videoTimeHandler;
    private Callback2 audioEndHandler;
    private Callback2 videoEndHandler;

    /**
     * Each field is null until a listener is merged in, and every notification skips a null field.
     */
    private Callback2 audioAddedListener;
    private Callback2 videoAddedListener;
    private CallbackGroup audioStateListener;
    private CallbackGroup videoStateListener;
    private Callback2 startedListener;
    private Callback2 completedListener;
    private Callback2 readyListener;
    private Callback2 removedAudioListener;
    private Callback2 removedVideoListener;
    private Callback2 stoppedListener;
    private Callback2 finishedListener;

    /**
     * Raw lists of MediaTrack. Entries are added only by addAudioTrack and addVideoTrack, which
     * reject wrong source types and duplicates.
     */
    private ArrayList audioTracks = new ArrayList();
    private ArrayList videoTracks = new ArrayList();
    private CallbackGroup audioFrameHandler;
    private CallbackGroup videoFrameHandler;
} // MediaGroup
