/*
 * Built per link with a packetizer from the factory. The track's encoder stores each frame's
 * encoding on the frame, and process packetizes that stored copy and sends every packet through
 * the track on the link's channel and format. onRtcp and drainChunks share the pending list under
 * lock, so they may run on different threads. destroy stops the sink and then tears down the
 * packetizer.
 */
package app.layout;

import codec.binary.CollectionUtils;
import codec.binary.Log;
import codec.binary.Messages;
import net.oblerex.Conference;
import net.oblerex.Element;
import net.oblerex.MediaFormat;
import net.oblerex.MediaTrack;
import net.oblerex.RtpPacket;

import java.util.ArrayList;

/**
 * The video send side of one link, the counterpart of RemoteAudioCapture2: a sink on the local
 * video track that packetizes each frame's encoding and sends the packets on the link. RTCP for
 * the stream is kept until the track's encoder takes it.
 */
class FrameObserver extends VideoSink
{
    private Conference session;
    private MediaTrack track;
    private VideoChannel channel;
    private MediaFormat format;
    private MediaFormat[] formats;
    private VideoEncoderFactory factory;
    private boolean pliEnabled;
    private boolean rtxEnabled;
    private boolean nackEnabled;
    private int targetBitrate;
    private int minBitrate;
    private int startBitrate;
    private int frameRate;
    /**
     * Null when the factory failed, in which case process returns at once.
     */
    private FrameCodec packetizer;
    /**
     * Raw list of Element; every access, in onRtcp and in drainChunks, holds lock.
     */
    private ArrayList pendingChunks = new ArrayList();
    private Object lock = new Object();

    public FrameObserver(Conference session, MediaTrack track, VideoChannel channel, MediaFormat format, MediaFormat[] formats, VideoEncoderFactory factory, boolean pliEnabled, boolean rtxEnabled)
    {
        this.session = session;
        this.track = track;
        this.channel = channel;
        this.format = format;
        this.formats = formats;
        this.factory = factory;
        this.pliEnabled = pliEnabled;
        this.rtxEnabled = rtxEnabled;
        Log.debug("Creating video packetizer: {0}", new String[] { factory.getKey() });
        try
        {
            // A failure is only logged; without a packetizer nothing is sent.
            packetizer = factory.create(CodecType.Packetizer, session, track, track.getLinkId(), track.getUserData());
        }
        catch (Exception ex)
        {
            Log.error(Messages.format("Could not create video packetizer: {0}", factory.getKey()), ex);
        }
    }

    public Conference getSession()
    {
        return session;
    }

    public MediaTrack getTrack()
    {
        return track;
    }

    public VideoEncoderFactory getFactory()
    {
        return factory;
    }

    /**
     * Frames always go through the track's encoder, which caches its output on the frame.
     */
    public boolean isEnabled()
    {
        return false;
    }

    /**
     * RTCP received for the stream, held for the track's encoder.
     */
    public void onRtcp(Element[] entries)
    {
        synchronized (lock)
        {
            // Entries build up in arrival order across calls until they are drained.
            CollectionUtils.addAll(pendingChunks, entries);
        }
    }

    /**
     * Takes what onRtcp has gathered; a zero-length array when nothing is pending.
     */
    public Element[] drainChunks()
    {
        Element[] result;
        synchronized (lock)
        {
            // Copy and clear under one lock, so an entry arriving meanwhile lands either in this
            // result or in the next one, never lost or doubled.
            result = (Element[])pendingChunks.toArray(new Element[0]);
            pendingChunks.clear();
        }
        return result;
    }

    /**
     * Sends the frame's cached encoding for this codec; a frame the track did not encode sends
     * nothing. The link's stream numbers the packets. A failure drops the frame after logging.
     */
    @Override
    public void process(VideoFrame frame)
    {
        try
        {
            if (packetizer == null)
                return;
            // The lookup is keyed by the packetizer's name, so the encoder must have stored its
            // output under the same string.
            byte[] data = frame.getCached(packetizer.getName());
            if (data == null)
                return;
            // One frame may give several packets, and each is sent in order on the same channel
            // and format.
            RtpPacket[] packets = packetizer.packetize(data);
            if (packets != null)
            {
                for (RtpPacket packet : packets)
                    track.sendRtp(channel, format, packet);
            }
        }
        catch (Exception ex)
        {
            // An exception while packetizing or sending stops the remaining packets of this frame
            // only; the next frame is tried afresh.
            Log.error("Could not render remote video frame.", ex);
        }
    }

    /**
     * Stops the sink and destroys the packetizer; a failure there is logged.
     */
    public void destroy()
    {
        stop();
        if (packetizer != null)
        {
            // describe gives the name and the clock rate, for example "JPEG/90000".
            Log.debug("Destroying video packetizer: {0}", new String[] { packetizer.describe() });
            try
            {
                packetizer.destroy();
            }
            catch (Exception ex)
            {
                Log.error(Messages.format("Could not destroy video packetizer: {0}", packetizer.describe()), ex);
            }
        }
    }

    /**
     * The rate and feedback setters below store their values as given, with no range checks.
     */
    public void setTargetBitrate(int value)
    {
        targetBitrate = value;
    }

    public void setMinBitrate(int value)
    {
        minBitrate = value;
    }

    public void setStartBitrate(int value)
    {
        startBitrate = value;
    }

    public void setNackEnabled(boolean value)
    {
        nackEnabled = value;
    }

    public void setFrameRate(int value)
    {
        frameRate = value;
    }
}
