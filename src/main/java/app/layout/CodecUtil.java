/*
 * Stores per-track objects in the MediaTrack's key-value slots, each under a fixed string key or,
 * for the indexed renders and observers, a key built from a base key and a formatted index. A
 * MediaGroup kept under one key holds the stream state. The public getters read flags, priority,
 * duration and playback speed from that group and fall back to false, 0 or 1.0 when no group is
 * stored; the group-based setters return false or do nothing in that case. Creating, storing and
 * removing the group all lock on the track, so check-then-create and get-then-clear cannot
 * interleave with each other.
 */
package app.layout;

import codec.binary.Asn1Cast;
import codec.binary.ByteArrays;
import codec.binary.Charsets;
import codec.binary.IntegerFormatter;
import codec.binary.Messages;
import java.util.HashMap;
import net.oblerex.MediaTrack;

public abstract class CodecUtil
{
    /**
     * Key of the MediaGroup slot; getState, setState and releaseState all use it, so a group
     * stored by one is seen by the others.
     */
    private static String remoteStreamKey = "fm.icelink.webrtc.remoteStream";
    /**
     * Base keys for the indexed slots: each is passed with a formatted index to
     * Messages.indexedKey to build the key for that index.
     */
    private static String localAudioRenderKey = "fm.icelink.webrtc.localAudioRender";
    private static String localVideoRenderKey = "fm.icelink.webrtc.localVideoRender";
    private static String remoteAudioRenderKey = "fm.icelink.webrtc.remoteAudioRender";
    private static String remoteVideoRenderKey = "fm.icelink.webrtc.remoteVideoRender";
    private static String remoteDataChannelCaptureKey = "fm.icelink.webrtc.remoteDataChannelCapture";
    private static String remoteDataChannelRenderKey = "fm.icelink.webrtc.remoteDataChannelRender";
    /**
     * Keys without an index: only one value of each kind is kept per track.
     */
    private static String dataChannelSsrcMapKey = "fm.icelink.webrtc.dataChannelSsrcMap";
    private static String reliableDataManagerKey = "fm.icelink.webrtc.reliableDataManager";

    /**
     * Like the other plain get, set, has and remove helpers, this takes no lock; only the
     * MediaGroup slot accessors synchronize on the track.
     */
    static HashMap getDataChannelSsrcMap(MediaTrack track)
    {
        return (HashMap)Asn1Cast.castOrNull(track.getValue(dataChannelSsrcMapKey), HashMap.class);
    }

    /**
     * The read and the clear happen under one lock on the track, so a concurrent getOrCreateState
     * cannot pick up the old group between them. The group read before clearing is returned to the
     * caller.
     */
    static MediaGroup removeState(MediaTrack mediaTrack)
    {
        MediaGroup toReturn;
        synchronized (mediaTrack)
        {
            toReturn = getState(mediaTrack);
            releaseState(mediaTrack);
        }
        return toReturn;
    }

    /**
     * The lock makes the null check and setState a single step, so two threads racing on one track
     * end up with the same group instead of each storing its own. setState locks the same monitor
     * again, which Java monitors allow because they are reentrant.
     */
    static MediaGroup getOrCreateState(MediaTrack mediaTrack)
    {
        MediaGroup toReturn;
        synchronized (mediaTrack)
        {
            toReturn = CodecUtil.getState(mediaTrack);
            if (toReturn == null)
            {
                toReturn = new MediaGroup(mediaTrack.getLinkId(), mediaTrack.getUserData());
                CodecUtil.setState(mediaTrack, toReturn);
            }
        }
        return toReturn;
    }

    /**
     * The index must match the one given to setLocalAudioRender. The overloads without an index
     * use slot 0.
     */
    public static AudioLine getLocalAudioRender(MediaTrack mediaTrack, int index)
    {
        return (AudioLine)Asn1Cast.castOrNull(mediaTrack.getValue((Messages.indexedKey(localAudioRenderKey, IntegerFormatter.format(index)))), AudioLine.class);
    }

    public static AudioLine getLocalAudioRender(MediaTrack mediaTrack)
    {
        return getLocalAudioRender(mediaTrack, 0);
    }

    public static VideoSink getLocalVideoRender(MediaTrack mediaTrack)
    {
        return getLocalVideoRender(mediaTrack, 0);
    }

    public static VideoSink getLocalVideoRender(MediaTrack mediaTrack, int index)
    {
        return (VideoSink)Asn1Cast.castOrNull(mediaTrack.getValue((Messages.indexedKey(localVideoRenderKey, IntegerFormatter.format(index)))), VideoSink.class);
    }

    static ReliableChannelManager getReliableDataManager(MediaTrack mediaTrack)
    {
        return (ReliableChannelManager)Asn1Cast.castOrNull(mediaTrack.getValue(reliableDataManagerKey), ReliableChannelManager.class);
    }

    static RemoteAudioCapture2 getRemoteAudioRender(MediaTrack mediaTrack, int index)
    {
        return (RemoteAudioCapture2)Asn1Cast.castOrNull(mediaTrack.getValue((Messages.indexedKey(remoteAudioRenderKey, IntegerFormatter.format(index)))), RemoteAudioCapture2.class);
    }

    /**
     * With no group stored this reports 1.0 as a neutral default. setAudioVolume writes the same
     * playback-speed field.
     */
    public static float getAudioVolume(MediaTrack mediaTrack)
    {
        MediaGroup state = getState(mediaTrack);
        if (state == null)
        {
            return 1.0f;
        }
        return state.getPlaybackSpeed();
    }

    static RemoteDataCapture getRemoteDataChannelCapture(MediaTrack mediaTrack)
    {
        return (RemoteDataCapture)Asn1Cast.castOrNull(mediaTrack.getValue(remoteDataChannelCaptureKey), RemoteDataCapture.class);
    }

    static DataChannelEncoder getRemoteDataChannelRender(MediaTrack mediaTrack)
    {
        return (DataChannelEncoder)Asn1Cast.castOrNull(mediaTrack.getValue(remoteDataChannelRenderKey), DataChannelEncoder.class);
    }

    /**
     * Not synchronized: it reads whatever value is in the slot at the time of the call.
     */
    public static MediaGroup getState(MediaTrack mediaTrack)
    {
        return (MediaGroup)Asn1Cast.castOrNull(mediaTrack.getValue(remoteStreamKey), MediaGroup.class);
    }

    /**
     * Same result as getVideoRenderValue(track, 0).
     */
    public static Object getDefaultValue(MediaTrack mediaTrack)
    {
        return getVideoRenderValue(mediaTrack, 0);
    }

    /**
     * Returns null when no video sink is stored at this index; otherwise it returns the sink's own
     * value.
     */
    public static Object getVideoRenderValue(MediaTrack mediaTrack, int index)
    {
        VideoSink videoRender = CodecUtil.getLocalVideoRender(mediaTrack, index);
        if (videoRender == null)
        {
            return null;
        }
        return videoRender.getValue();
    }

    /**
     * Returns 0 when no group exists yet; getVideoDuration follows the same rule.
     */
    public static int getVideoPriority(MediaTrack mediaTrack)
    {
        MediaGroup state = CodecUtil.getState(mediaTrack);
        if (state == null)
        {
            return 0;
        }
        return state.getVideoPriority();
    }

    static FrameObserver getFrameObserver(MediaTrack mediaTrack, int index)
    {
        return (FrameObserver)Asn1Cast.castOrNull(mediaTrack.getValue((Messages.indexedKey(remoteVideoRenderKey, IntegerFormatter.format(index)))), FrameObserver.class);
    }

    public static int getVideoDuration(MediaTrack mediaTrack)
    {
        MediaGroup state = CodecUtil.getState(mediaTrack);
        if (state == null)
        {
            return 0;
        }
        return state.getVideoDuration();
    }

    /**
     * The four flag readers below each return false until a MediaGroup is stored.
     */
    public static boolean hasAudioFlag(MediaTrack mediaTrack)
    {
        MediaGroup state = CodecUtil.getState(mediaTrack);
        if (state == null)
        {
            return false;
        }
        return state.startAudio();
    }

    public static boolean hasVideoFlag(MediaTrack mediaTrack)
    {
        MediaGroup state = CodecUtil.getState(mediaTrack);
        if (state == null)
        {
            return false;
        }
        return state.startVideo();
    }

    /**
     * Reports the group's isAllInitialized result; isStreamActive uses it to choose between the
     * start and finish audio checks.
     */
    public static boolean hasRenderFlag(MediaTrack mediaTrack)
    {
        MediaGroup state = CodecUtil.getState(mediaTrack);
        if (state == null)
        {
            return false;
        }
        return state.isAllInitialized();
    }

    /**
     * Reports the group's isVideoSettled result; isMediaActive uses it to choose between the start
     * and finish video checks.
     */
    public static boolean hasCaptureFlag(MediaTrack mediaTrack)
    {
        MediaGroup state = CodecUtil.getState(mediaTrack);
        if (state == null)
        {
            return false;
        }
        return state.isVideoSettled();
    }

    /**
     * Without a stored group the frame is dropped silently.
     */
    public static void applyAudioConfig(MediaTrack mediaTrack, AudioFrame audioFrame)
    {
        MediaGroup state = CodecUtil.getState(mediaTrack);
        if (state != null)
        {
            state.applyAudioConfig(audioFrame);
        }
    }

    public static void applyVideoConfig(MediaTrack mediaTrack, VideoFrame videoFrame)
    {
        MediaGroup state = CodecUtil.getState(mediaTrack);
        if (state != null)
        {
            state.applyVideoConfig(videoFrame);
        }
    }

    /**
     * Wraps the channel string and the info's max lifetime in an EncodedAudioFrame and passes it
     * to the stored encoder. The result is -1 when no encoder is stored; otherwise it is the
     * encoder's writeFrame result, returned unchanged.
     */
    public static int writeChannelFrame(MediaTrack mediaTrack, DataChannelInfo context2, String channel)
    {
        DataChannelEncoder dataChannelEncoder = CodecUtil.getRemoteDataChannelRender(mediaTrack);
        if (dataChannelEncoder != null)
        {
            return dataChannelEncoder.writeFrame(new EncodedAudioFrame(channel, context2.getMaxLifeTime()));
        }
        return -1;
    }

    /**
     * Picks type 57 instead of 53 when data is null or has length 0, then forwards the bytes
     * unchanged. It returns true as soon as a manager is found and called; the manager's own
     * outcome is not reported.
     */
    public static boolean sendData(MediaTrack mediaTrack, ByteMatcher channel, byte[] data)
    {
        long channelType = 53L;
        if (data == null | ByteArrays.length(data) == 0)
        {
            channelType = 57L;
        }
        ReliableChannelManager reliableDataManager = CodecUtil.getReliableDataManager(mediaTrack);
        if (reliableDataManager != null)
        {
            reliableDataManager.sendData(channel, data, channelType);
            return true;
        }
        return false;
    }

    /**
     * Chooses 56 instead of 51 for null or empty text. The string is encoded with
     * Charsets.getInstance() before it is handed to the same manager call as sendData.
     */
    public static boolean sendText(MediaTrack mediaTrack, ByteMatcher channel, String data)
    {
        long channelType = 51L;
        if (data == null | Messages.textLength(data) == 0)
        {
            channelType = 56L;
        }
        ReliableChannelManager reliableDataManager = CodecUtil.getReliableDataManager(mediaTrack);
        if (reliableDataManager != null)
        {
            reliableDataManager.sendData(channel, Charsets.getInstance().encode(data), channelType);
            return true;
        }
        return false;
    }

    static void setDataChannelSsrcMap(MediaTrack mediaTrack, HashMap value)
    {
        mediaTrack.putValue(dataChannelSsrcMapKey, value);
    }

    /**
     * Writes to the same indexed key that getLocalAudioRender, hasLocalAudioRender and
     * removeLocalAudioRender build. A later read or removal finds this value only with the same
     * index.
     */
    static void setLocalAudioRender(MediaTrack mediaTrack, AudioLine render, int index)
    {
        mediaTrack.putValue((Messages.indexedKey(localAudioRenderKey, IntegerFormatter.format(index))), render);
    }

    static void setLocalVideoRender(MediaTrack mediaTrack, VideoSink render, int index)
    {
        mediaTrack.putValue((Messages.indexedKey(localVideoRenderKey, IntegerFormatter.format(index))), render);
    }

    static void setReliableDataManager(MediaTrack mediaTrack, ReliableChannelManager value)
    {
        mediaTrack.putValue(reliableDataManagerKey, value);
    }

    static void setRemoteAudioRender(MediaTrack mediaTrack, RemoteAudioCapture2 render, int index)
    {
        mediaTrack.putValue((Messages.indexedKey(remoteAudioRenderKey, IntegerFormatter.format(index))), render);
    }

    /**
     * Stores the value as the group's playback speed. It returns false and stores nothing when no
     * group exists, so getOrCreateState must run first for the value to stick.
     */
    public static boolean setAudioVolume(MediaTrack mediaTrack, float speed)
    {
        MediaGroup state = CodecUtil.getState(mediaTrack);
        if (state == null)
        {
            return false;
        }
        state.setPlaybackSpeed(speed);
        return true;
    }

    static void setRemoteDataChannelCapture(MediaTrack mediaTrack, RemoteDataCapture render)
    {
        mediaTrack.putValue(remoteDataChannelCaptureKey, render);
    }

    static void setRemoteDataChannelRender(MediaTrack mediaTrack, DataChannelEncoder render)
    {
        mediaTrack.putValue(remoteDataChannelRenderKey, render);
    }

    /**
     * Locks like getOrCreateState and removeState, so a replacement cannot land between their read
     * and their write.
     */
    static void setState(MediaTrack mediaTrack, MediaGroup value)
    {
        synchronized (mediaTrack)
        {
            mediaTrack.putValue(remoteStreamKey, value);
        }
    }

    static void setFrameObserver(MediaTrack mediaTrack, FrameObserver render, int index)
    {
        mediaTrack.putValue((Messages.indexedKey(remoteVideoRenderKey, IntegerFormatter.format(index))), render);
    }

    /**
     * Once hasRenderFlag holds, the answer comes from finishAudio; before that it comes from
     * startAudio. With no group, both paths give false.
     */
    public static boolean isStreamActive(MediaTrack mediaTrack)
    {
        if (CodecUtil.hasRenderFlag(mediaTrack))
        {
            return isAudioFinished(mediaTrack);
        }
        else
        {
            return CodecUtil.hasAudioFlag(mediaTrack);
        }
    }

    /**
     * Same two-stage check for video: hasCaptureFlag selects finishVideo over startVideo, and with
     * no group the result is false.
     */
    public static boolean isMediaActive(MediaTrack mediaTrack)
    {
        if (CodecUtil.hasCaptureFlag(mediaTrack))
        {
            return isVideoFinished(mediaTrack);
        }
        else
        {
            return CodecUtil.hasVideoFlag(mediaTrack);
        }
    }

    /**
     * Returns false with no group; isVideoFinished below does the same.
     */
    public static boolean isAudioFinished(MediaTrack mediaTrack)
    {
        MediaGroup state = CodecUtil.getState(mediaTrack);
        if (state == null)
        {
            return false;
        }
        return state.finishAudio();
    }

    public static boolean isVideoFinished(MediaTrack mediaTrack)
    {
        MediaGroup state = CodecUtil.getState(mediaTrack);
        if (state == null)
        {
            return false;
        }
        return state.finishVideo();
    }

    /**
     * The has* helpers check only whether the key is present; they do not read or cast the stored
     * value.
     */
    static boolean hasDataChannelSsrcMap(MediaTrack mediaTrack)
    {
        return mediaTrack.containsKey(dataChannelSsrcMapKey);
    }

    static boolean hasLocalAudioRender(MediaTrack mediaTrack, int index)
    {
        return mediaTrack.containsKey(Messages.indexedKey(localAudioRenderKey, IntegerFormatter.format(index)));
    }

    static boolean hasLocalVideoRender(MediaTrack mediaTrack, int index)
    {
        return mediaTrack.containsKey(Messages.indexedKey(localVideoRenderKey, IntegerFormatter.format(index)));
    }

    static boolean hasReliableDataManager(MediaTrack mediaTrack)
    {
        return mediaTrack.containsKey(reliableDataManagerKey);
    }

    static boolean hasRemoteAudioRender(MediaTrack mediaTrack, int index)
    {
        return mediaTrack.containsKey(Messages.indexedKey(remoteAudioRenderKey, IntegerFormatter.format(index)));
    }

    static boolean hasRemoteDataChannelCapture(MediaTrack mediaTrack)
    {
        return mediaTrack.containsKey(remoteDataChannelCaptureKey);
    }

    static boolean hasRemoteDataChannelRender(MediaTrack mediaTrack)
    {
        return mediaTrack.containsKey(remoteDataChannelRenderKey);
    }

    /**
     * Locks on the track; removeState calls this while already holding the same monitor.
     */
    static void releaseState(MediaTrack mediaTrack)
    {
        synchronized (mediaTrack)
        {
            mediaTrack.unsetDynamicValue(remoteStreamKey);
        }
    }

    static boolean hasFrameObserver(MediaTrack mediaTrack, int index)
    {
        return mediaTrack.containsKey(Messages.indexedKey(remoteVideoRenderKey, IntegerFormatter.format(index)));
    }

    /**
     * Removal needs the same index that was used when the value was set.
     */
    static void removeLocalAudioRender(MediaTrack mediaTrack, int index)
    {
        mediaTrack.unsetDynamicValue(Messages.indexedKey(localAudioRenderKey, IntegerFormatter.format(index)));
    }

    static void removeLocalVideoRender(MediaTrack mediaTrack, int index)
    {
        mediaTrack.unsetDynamicValue(Messages.indexedKey(localVideoRenderKey, IntegerFormatter.format(index)));
    }

    static void removeRemoteAudioRender(MediaTrack mediaTrack, int index)
    {
        mediaTrack.unsetDynamicValue(Messages.indexedKey(remoteAudioRenderKey, IntegerFormatter.format(index)));
    }

    static void removeFrameObserver(MediaTrack mediaTrack, int index)
    {
        mediaTrack.unsetDynamicValue(Messages.indexedKey(remoteVideoRenderKey, IntegerFormatter.format(index)));
    }

    static void removeRemoteDataChannelCapture(MediaTrack mediaTrack)
    {
        mediaTrack.unsetDynamicValue(remoteDataChannelCaptureKey);
    }

    static void removeRemoteDataChannelRender(MediaTrack mediaTrack)
    {
        mediaTrack.unsetDynamicValue(remoteDataChannelRenderKey);
    }

    static void removeDataChannelSsrcMap(MediaTrack mediaTrack)
    {
        mediaTrack.unsetDynamicValue(dataChannelSsrcMapKey);
    }
}
