/*
 * Receives remote audio from a link and feeds decoded frames into the AudioSource base.
 * startDevice adds one RTP listener and one RTCP listener, both created once in the constructor,
 * and stopDevice removes them. An RTP frame may be dropped by the volume setting or held for a
 * random delay. It then passes filters for pause, media type and stream id, an optional
 * per-payload JitterBuffer, loss concealment from sequence gaps, and finally the decoder for its
 * payload type. RTCP entries go to every decoder and to the sink.
 */
package app.layout;

import codec.binary.Asn1Cast;
import codec.binary.Bounds;
import codec.binary.ByteKeys;
import codec.binary.Callback2;
import codec.binary.CollectionUtils;
import codec.binary.DateUtil;
import codec.binary.DecodeCallback;
import codec.binary.IntegerFormatter;
import codec.binary.Log;
import codec.binary.MapUtil;
import codec.binary.Messages;
import net.oblerex.MediaDescription;
import net.oblerex.MediaTrack;
import net.oblerex.StreamType;
import net.oblerex.RtpBase;
import net.oblerex.RtpPacket;
import net.oblerex.SctpBase;

import java.util.ArrayList;
import java.util.HashMap;

class RemoteAudioCapture extends AudioSource
{
    private AudioStreamController callback;
    private int streamId;
    private boolean muted;
    private boolean paused;
    private MediaTrack link;
    private MediaDescription transport;
    private AudioCodec[] decoders;
    private RemoteAudioCapture2 sink;
    /**
     * Decoder per payload type, filled in the constructor; decodePacket drops packets whose type
     * has no entry.
     */
    private HashMap decodersByPayload = new HashMap();
    private boolean enabled;
    private Callback2 rtpListener;
    /**
     * TimedFrame entries held by onRtpFrame until their playback time; they are checked only when
     * a later frame arrives.
     */
    private java.util.ArrayList pendingFrames;
    private int targetBufferMs = 0;
    private int maxDelay;
    /**
     * One JitterBuffer per decoder payload type, built from the codec clock rate and the packet
     * size and hold interval given to the constructor.
     */
    private HashMap receiversByPayload = new HashMap();
    private Callback2 rtcpListener;

    public RemoteAudioCapture(MediaTrack link, MediaDescription transport, AudioStreamController callback, int streamId, AudioCodec[] decoders, RemoteAudioCapture2 sink, int packetSize, int holdInterval)
    {
        this.pendingFrames = new java.util.ArrayList();
        // -1 means no frame has been decoded yet, so loss concealment stays off until decodePacket
        // records a size.
        this.lastFrameSize = -1;
        // -1 means no packet has been seen, so the first packet counts no loss.
        this.lastSequence = -1;
        this.setLink(link);
        this.setTransport(transport);
        this.setCallback(callback);
        this.setStreamId(streamId);
        this.setDecoders(decoders);
        this.setSink(sink);

        for (AudioCodec i : decoders)
        {
            MapUtil.asMap(this.decodersByPayload).put(IntegerFormatter.format(Integer.valueOf(i.getPayloadType())), i);
            MapUtil.asMap(this.receiversByPayload).put(IntegerFormatter.format(Integer.valueOf(i.getPayloadType())), new JitterBuffer("audio", i.getClockRate(), packetSize, holdInterval));
        }

        // Listeners are created once, so startDevice and stopDevice remove the same instances they
        // add.
        this.rtpListener = new AudioFrameHandler2(this, this);
        this.rtcpListener = new AudioRtcpHandler(this, this);
    }

    @Override
    public boolean startDevice()
    {
        // Removing first keeps a repeated startDevice from registering the listeners twice.
        this.getLink().removeOnReceiveRtp(this.rtpListener);
        this.getLink().removeOnReceiveRtcp(this.rtcpListener);

        this.getLink().addOnReceiveRtp(this.rtpListener);
        this.getLink().addOnReceiveRtcp(this.rtcpListener);

        return true;
    }

    @Override
    public void onStart()
    {
        // Each decoder is destroyed in turn; a failure is logged with the decoder's description
        // and the loop moves on.
        for (AudioCodec decoder : this.getDecoders())
        {
            Log.debug("Destroying audio decoder: {0}", new String[]
            {
                decoder.describe()
            });

            try
            {
                decoder.destroy();
            }
            catch (Exception ex)
            {
                Log.error(Messages.format("Could not destroy audio decoder: {0}", decoder.describe()), ex);
            }
        }
    }

    @Override
    public void stopDevice()
    {
        this.getLink().removeOnReceiveRtp(this.rtpListener);
        this.getLink().removeOnReceiveRtcp(this.rtcpListener);
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public AudioCodec[] getDecoders()
    {
        return this.decoders;
    }

    public int getTargetBufferMs()
    {
        return this.targetBufferMs;
    }

    public int getMaxDelay()
    {
        return this.maxDelay;
    }

    @Override
    public String[] getDeviceNames()
    {
        // With no link, the device list is empty rather than holding a null name.
        if (this.getLink() == null)
        {
            return new String[0];
        }

        return new String[]
        {
            this.getLink().getName()
        };
    }

    public boolean isMuted()
    {
        return this.muted;
    }

    /**
     * Reads the paused field set by setPaused, which only gates loss concealment; decodeFrame and
     * the RTCP path check the inherited isPaused instead.
     */
    public boolean isPaused3()
    {
        return this.paused;
    }

    public int getVolume2()
    {
        return this.volume2;
    }

    @Override
    public String getDeviceName()
    {

        {
            final java.util.ArrayList matching = new java.util.ArrayList();

            for (AudioCodec i : this.getDecoders())
            {
                matching.add(i.getEncodingName());
            }

            // With decoders whose encoding names are X and Y, this returns Remote Audio Capture
            // (X, Y).
            final String output = Messages.format("Remote Audio Capture ({0})", Messages.join(", ", (String[])matching.toArray(new String[0])));
            return output;
        }
    }

    public MediaTrack getLink() {
        return this.link;
    }

    private void setLink(MediaTrack value) {
        this.link = value;
    }

    public MediaDescription getTransport() {
        return this.transport;
    }

    private void setTransport(MediaDescription value) {
        this.transport = value;
    }

    public RemoteAudioCapture2 getSink() {
        return this.sink;
    }

    public AudioStreamController getCallback() {
        return this.callback;
    }

    private void setCallback(AudioStreamController value) {
        this.callback = value;
    }

    public int getStreamId() {
        return this.streamId;
    }

    private void setStreamId(int value) {
        this.streamId = value;
    }

    private void setDecoders(AudioCodec[] value) {
        this.decoders = value;
    }

    private void setSink(RemoteAudioCapture2 value) {
        this.sink = value;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public void setTargetBufferMs(int value)
    {
        this.targetBufferMs = Bounds.atLeast(value, 0);
    }

    public void setMaxDelay(int value)
    {
        // Clamped to 0 through 100, so 150 becomes 100 and -5 becomes 0; a value of 0 turns off
        // the delay queue in onRtpFrame.
        this.maxDelay = Bounds.atLeast(Bounds.atMost(value, 100), 0);
    }

    public void setMuted(boolean value) {
        this.muted = value;
    }

    public void setPaused(boolean value) {
        this.paused = value;
    }

    private int lastFrameSize;
    private int lastSequence;
    private int volume2 = 0;

    public void setVolume(int value) {
        // Clamped to 0 through 100; at 0, onRtpFrame lets every frame through without calling
        // shouldDrop.
        this.volume2 = Bounds.atLeast(Bounds.atMost(value, 100), 0);
    }

    @Override
    public void configure(CaptureConfig config)
    {
    }

    void onRemoteAudioRtcp(RtpBase frame)
    {
        try
        {
            final StreamType streamType = frame.getRightKey().getType();
            if (!Asn1Cast.equalsNullSafe(streamType, StreamType.Audio))
            {
                return;
            }

            // Decoders process the entries only while the base source is not paused, but the sink
            // receives them in either case.
            if (!super.isPaused())
            {

                for (AudioCodec j : this.getDecoders())
                {
                    j.process(frame.getEntries());
                }
            }

            if (this.getSink() != null)
            {
                this.getSink().addChunks(frame.getEntries());
            }
        }
        catch (Exception ex)
        {
            Log.error("Could not capture remote audio RTCP frame.", ex);
        }
    }

    void onRtpFrame(SctpBase frame)
    {
        // Frames are handled only when volume2 is 0 or fails shouldDrop. Otherwise they are dropped
        // here.
        if (this.getVolume2() == 0 || !super.shouldDrop(this.getVolume2()))
        {
            long now = DateUtil.toTicks(DateUtil.currentDate());
            // With a nonzero max delay that shouldDuplicate accepts, the frame is held until its playback
            // time. Otherwise it is decoded at once.
            if (this.getMaxDelay() != 0 && super.shouldDuplicate(this.getMaxDelay()))
            {
                // randomDelay of the target buffer is scaled by 10000 before being added to now,
                // so a result of 20 gives now + 200000.
                long playbackTime = now + (super.randomDelay(this.getTargetBufferMs()) * 10000);
                this.pendingFrames.add(new TimedFrame(frame, playbackTime));
            }
            else
            {
                this.decodeFrame(frame);
            }

            // Due frames are decoded in list order. The index steps back after each removal so the
            // entry shifted into slot i is checked next; with A and B both due, both are released
            // in one pass.
            for (int i = 0; i < CollectionUtils.size(this.pendingFrames); i++)
            {
                final TimedFrame pendingFrame = (TimedFrame)CollectionUtils.asList(this.pendingFrames).get(i);
                if (pendingFrame.isDueAt(now))
                {
                    CollectionUtils.removeAt(this.pendingFrames, i);
                    i--;
                    this.decodeFrame(pendingFrame.getFrame());
                }
            }
        }
    }

    private void onAudioPacket(RtpPacket packet)
    {
        int lostFrameCount = this.countLostFrames(packet);
        // Concealment needs a gap, the local paused flag off and a known frame size; each lost
        // frame becomes a zero-filled AudioFrame of lastFrameSize bytes.
        if (lostFrameCount > 0 && !this.isPaused3() && this.lastFrameSize > -1)
        {
            Log.debug("Adding {0} frames of loss concealment to incoming audio stream. Packet sequence violated.", new String[]
            {
                IntegerFormatter.format(Integer.valueOf(lostFrameCount))
            });
            for (int i = 0; i < lostFrameCount; i++)
            {
                super.process(new AudioFrame(new byte[this.lastFrameSize]));
            }
        }

        // The real packet is decoded after any concealment frames, so they come first in the
        // output.
        this.decodePacket(packet);
    }

    private void decodeFrame(SctpBase frame)
    {
        try
        {
            if (this.isPaused())
            {
                return;
            }

            StreamType streamType = frame.getRightKey().getType();
            if (!Asn1Cast.equalsNullSafe(streamType, StreamType.Audio))
            {
                return;
            }

            if (frame.getCount() != this.getStreamId())
            {
                return;
            }

            // When muted, the packet skips the jitter buffer and goes straight to onAudioPacket.
            if (this.isMuted())
            {
                this.onAudioPacket(frame.getPayload());
            }
            else
            {
                DecodeCallback<JitterBuffer> result = new DecodeCallback<JitterBuffer>(null);
                boolean hasBuffer = MapUtil.getInto(this.receiversByPayload, ByteKeys.of(Byte.valueOf(frame.getPayload().getPayloadType())), result);
                JitterBuffer receiver = (JitterBuffer)result.getValue();
                if (hasBuffer)
                {
                    RtpPacket packet = (frame.getPayload());
                    // A late packet rejected by addPacket is only logged; whatever the buffer
                    // holds ready is still drained and handled in the returned order.
                    if (!receiver.addPacket(packet))
                    {
                        Log.info("Discarding late audio packet.");
                    }

                    RtpPacket[] packets = receiver.drainReady();
                    for (RtpPacket i : packets)
                    {
                        this.onAudioPacket(i);
                    }
                }
                else
                {
                    // Payload types without a jitter buffer are handled directly.
                    RtpPacket packet = (frame.getPayload());
                    this.onAudioPacket(packet);
                }
            }
        }
        catch (Exception ex)
        {
            Log.error("Could not capture remote audio frame.", ex);
        }
    }

    private void decodePacket(RtpPacket packet)
    {
        DecodeCallback<AudioCodec> result = new DecodeCallback<AudioCodec>(null);
        boolean hasDecoder = MapUtil.getInto(this.decodersByPayload, ByteKeys.of(Byte.valueOf(packet.getPayloadType())), result);
        AudioCodec decoder = (AudioCodec)result.getValue();
        if (hasDecoder)
        {
            // The decoder's encode result is the raw payload used below; a null result ends
            // processing.
            byte[] rawData = decoder.encode(packet);
            if (rawData != null)
            {
                // When enabled, the raw bytes are passed on as one AudioFrame with no timestamp,
                // and lastFrameSize is not updated.
                if (this.isEnabled())
                {
                    super.process(new AudioFrame(rawData));
                }
                else
                {
                    // Otherwise decodeSafely builds the frame: it takes the packet timestamp, its
                    // length becomes the concealment size, and its sub-frames are processed before
                    // the frame itself.
                    AudioFrame frame = decoder.decodeSafely(rawData);
                    if (frame != null)
                    {
                        frame.setTimestamp(packet.getTimestamp());
                        this.lastFrameSize = frame.getLength();
                        if (frame.getSubFrames() != null)
                        {
                            for (AudioFrame subFrame : frame.getSubFrames())
                            {
                                super.process(subFrame);
                            }
                        }

                        super.process(frame);
                    }
                }
            }
        }
    }

    private int countLostFrames(RtpPacket packet)
    {
        int lostFrameCount = 0;
        if (this.lastSequence > -1)
        {
            // Loss is the sequence delta minus one, so a delta of 1 gives 0 and a delta of 3 gives
            // 2; zero or negative results add no concealment.
            lostFrameCount = RtpPacket.getSequenceDelta(packet.getSequenceNumber(), this.lastSequence) - 1;
        }

        // lastSequence follows every packet, including ones that arrive out of order.
        this.lastSequence = packet.getSequenceNumber();
        return lostFrameCount;
    }

    /**
     * Static entry points that forward a frame to the given capture's RTP or RTCP handler.
     */
    static void dispatchRtpFrame(RemoteAudioCapture capture, SctpBase frame)
    {
        capture.onRtpFrame(frame);
    }

    static void dispatchRtcpFrame(RemoteAudioCapture capture, RtpBase frame)
    {
        capture.onRemoteAudioRtcp(frame);
    }
}
