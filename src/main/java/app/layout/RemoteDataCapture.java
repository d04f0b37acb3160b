/*
 * Receives data-channel RTP and RTCP from a media track through DataFrameHandler and
 * DataRtcpHandler. Frames of Application type whose count matches the configured payload type are
 * decoded by the decoder registered for their payload type. Each decoded frame is passed to the
 * listener. RTCP entries of Application type go to every decoder and to the encoder's chunk queue.
 * pause registers the two listeners, resume unregisters them, and start destroys all decoders.
 */
package app.layout;

import codec.binary.Asn1Cast;
import codec.binary.ByteKeys;
import codec.binary.Callback2;
import codec.binary.DecodeCallback;
import codec.binary.IntegerFormatter;
import codec.binary.Log;
import codec.binary.MapUtil;
import codec.binary.Messages;
import net.oblerex.MediaTrack;
import net.oblerex.RtpBase;
import net.oblerex.SctpBase;
import net.oblerex.StreamType;

import java.util.ArrayList;
import java.util.HashMap;

class RemoteDataCapture extends AbstractAudioStream
{
    @Override
    public void start()
    {
        // Each decoder is destroyed in turn. A failure is logged, and the loop continues with the
        // next one.
        for (DataChannelCodec it : getDecoders())
        {
            Log.debug("Destroying data-channel decoder: {0}", new String[] { it.getFormatName() });
            try
            {
                it.destroy();
            }
            catch (Exception ex)
            {
                Log.error(Messages.format("Could not destroy data-channel decoder: {0}", it.getFormatName()), ex);
            }
        }
    }

    public DataChannelCodec[] getDecoders()
    {
        // Returns the array given to the constructor itself, not a copy.
        return decoders;
    }

    @Override
    public String getDescription()
    {
        ArrayList names;

        names = new ArrayList();
        for (DataChannelCodec it : getDecoders())
        {
            names.add(it.getFormatName());
        }
        // Example: decoders named A and B give "Remote Data Channel Capture (A, B)".
        return Messages.format("Remote Data Channel Capture ({0})", Messages.join(", ", (String[])names.toArray(new String[0])));
    }

    public MediaTrack getContext()
    {
        return context;
    }

    public DataChannelEncoder getEncoder()
    {
        return encoder;
    }

    public int getPayloadType()
    {
        return payloadType;
    }

    /**
     * Decoders keyed by payload type. Keys are written with IntegerFormatter.format in the
     * constructor and read with ByteKeys.key in handleFrame. A later decoder with the same key
     * replaces the earlier one.
     */
    private HashMap decodersByPayload;

    private DataChannelCodec[] decoders;
    private MediaTrack context;
    private DataChannelEncoder encoder;

    /**
     * Held in fields so pause and resume add and remove the same instances.
     */
    private Callback2 rtpListener;
    private Callback2 rtcpListener;

    private int payloadType;

    @Override
    public void deliverFrame(FrameSequence frameSequence)
    {
    }

    private void handleRtcp(RtpBase rtcp)
    {
        try
        {
            // RTCP of any other type is ignored without logging.
            if (Asn1Cast.equalsNullSafe(rtcp.getRightKey().getType(), StreamType.Application))
            {
                for (DataChannelCodec it : getDecoders())
                    it.process(rtcp.getEntries());
                if (getEncoder() != null)
                {
                    getEncoder().addChunks(rtcp.getEntries());
                }
            }
        }
        catch (Exception ex)
        {
            Log.error("Could not capture remote data channel RTCP frame.", ex);
        }
    }

    private void handleFrame(SctpBase sctpBase)
    {
        DecodeCallback decoderCallback;
        DataChannelCodec decoder;
        byte[] encodedFrame;
        boolean hasDecoder;
        EncodedAudioFrame frame;

        try
        {
            // Both the Application type and a count equal to payloadType are required; any other
            // frame is dropped without logging.
            if ((Asn1Cast.equalsNullSafe(sctpBase.getRightKey().getType(), StreamType.Application)) && (sctpBase.getCount() == getPayloadType()))
            {
                decoderCallback = new DecodeCallback(null);
                // The lookup result lands in decoderCallback, and decoder is used only when
                // hasDecoder is true.
                hasDecoder = MapUtil.getInto(decodersByPayload, ByteKeys.key(sctpBase.getPayload().getPayloadType()), decoderCallback);
                decoder = (DataChannelCodec)decoderCallback.getValue();
                if (hasDecoder)
                {
                    // A null from either encodeFrame or decodeSafely drops the frame without
                    // notifying the listener.
                    encodedFrame = decoder.encodeFrame(sctpBase.getPayload());
                    if (encodedFrame != null)
                    {
                        frame = decoder.decodeSafely(encodedFrame, sctpBase.getPayload());
                        if (frame != null)
                            super.notifyListener(frame);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Log.error("Could not capture remote data channel frame.", ex);
        }
    }

    public RemoteDataCapture(MediaTrack context, int payloadType, DataChannelCodec[] decoders, DataChannelEncoder encoder)
    {
        decodersByPayload = new HashMap();
        setContext(context);
        setPayloadType(payloadType);
        setDecoders(decoders);
        setEncoder(encoder);
        // decoders must be non-null, since this loop and the getters iterate it.
        for (DataChannelCodec it : decoders)
        {
            MapUtil.asMap(decodersByPayload).put(IntegerFormatter.format(it.getPayloadType()), it);
        }
        // Both handlers receive this as source and target; their callbacks use only target.
        rtpListener = new DataFrameHandler(this, this);
        rtcpListener = new DataRtcpHandler(this, this);
    }

    private void setDecoders(DataChannelCodec[] decoders)
    {
        this.decoders = decoders;
    }

    private void setContext(MediaTrack context)
    {
        this.context = context;
    }

    private void setEncoder(DataChannelEncoder encoder)
    {
        this.encoder = encoder;
    }

    private void setPayloadType(int payloadType)
    {
        this.payloadType = payloadType;
    }

    @Override
    public void pause()
    {
        // Each listener is removed before it is added, so a second pause call does not register it
        // twice when removal matches by instance.
        getContext().removeOnReceiveRtp(rtpListener);
        getContext().removeOnReceiveRtcp(rtcpListener);
        getContext().addOnReceiveRtp(rtpListener);
        getContext().addOnReceiveRtcp(rtcpListener);
    }

    @Override
    public void resume()
    {
        // After this call, frames and RTCP stop reaching handleFrame and handleRtcp through these
        // listeners.
        getContext().removeOnReceiveRtp(rtpListener);
        getContext().removeOnReceiveRtcp(rtcpListener);
    }

    /**
     * Static entry points let the handler classes reach the private handleFrame and handleRtcp.
     */
    static void dispatchFrame(RemoteDataCapture capture, SctpBase frame)
    {
        capture.handleFrame(frame);
    }

    static void dispatchRtcp(RemoteDataCapture capture, RtpBase rtcp)
    {
        capture.handleRtcp(rtcp);
    }
}
