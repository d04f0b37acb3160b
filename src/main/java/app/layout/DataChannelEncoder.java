/*
 * Packetizes outgoing data-channel frames and sends the resulting RTP packets through a media
 * track. Element chunks can arrive at any time through addChunks and are queued under a lock. Each
 * writeFrame drains that queue and feeds the chunks to the codec, then packs the frame, splits it
 * into RTP packets and sends each one. The codec is created once in the constructor, and calling
 * start destroys it.
 */
package app.layout;

import codec.binary.CollectionUtils;
import codec.binary.Log;
import codec.binary.Messages;
import net.oblerex.Conference;
import net.oblerex.Element;
import net.oblerex.MediaDescription;
import net.oblerex.MediaFormat;
import net.oblerex.MediaTrack;
import net.oblerex.RtpPacket;

import java.util.ArrayList;

class DataChannelEncoder extends AbstractChannelListener
{
    /**
     * Copies and clears the queue under the same lock that addChunks takes, so each chunk goes to
     * exactly one drain. Returns an empty array when nothing is pending.
     */
    public Element[] drainChunks()
    {
        Element[] result;

        synchronized (lock)
        {
            result = (Element[])pendingChunks.toArray(new Element[0]);
            pendingChunks.clear();
        }
        return result;
    }

    /**
     * Null if creation failed in the constructor; writeFrame then returns 0.
     */
    private DataChannelCodec encoder;

    private ArrayList pendingChunks = new ArrayList();

    /**
     * Guards pendingChunks between addChunks and drainChunks.
     */
    private Object lock = new Object();

    @Override
    public void start()
    {
        // A destroy failure is logged and not rethrown.
        if (encoder != null)
        {
            Log.debug("Destroying data-channel encoder/packetizer: {0}", new String[] { encoder.getFormatName() });

            try
            {
                encoder.destroy();
            }
            catch (Exception ex)
            {
                Log.error(Messages.format("Could not destroy data-channel encoder/packetizer: {0}", encoder.getFormatName()), ex);
            }
        }
    }

    /**
     * Chunks keep their order and stay queued until the next writeFrame drains them.
     */
    public void addChunks(Element[] newChunks)
    {
        synchronized (lock)
        {
            CollectionUtils.addAll(pendingChunks, newChunks);
        }
    }

    public Conference getSession()
    {
        return session;
    }

    public MediaFormat getSink()
    {
        return sink;
    }

    public MediaTrack getContext()
    {
        return context;
    }

    public AudioCodecRegistration getFactory()
    {
        return factory;
    }

    public MediaDescription getClock()
    {
        return clock;
    }

    private Conference session;
    private MediaDescription clock;
    private MediaFormat sink;
    private MediaTrack context;
    private AudioCodecRegistration factory;

    @Override
    public void handleChannels(DataChannelInfoList channels)
    {
    }

    /**
     * factory must be non-null because getDescriptor runs before the try. A failure inside the
     * try, including a null context, is logged and leaves encoder null instead of failing
     * construction.
     */
    public DataChannelEncoder(Conference session, MediaTrack context, MediaDescription clock, MediaFormat sink, AudioCodecRegistration factory)
    {
        setSession(session);
        setContext(context);
        setClock(clock);
        setSink(sink);
        setFactory(factory);
        Log.debug("Creating data-channel encoder/packetizer: {0}", new String[] { factory.getDescriptor() });
        try
        {
            encoder = factory.createCodec(CodecType.Packetizer, session, context, context.getLinkId(), context.getUserData());
        }
        catch (Exception ex)
        {
            Log.error(Messages.format("Could not create data-channel encoder/packetizer: {0}", factory.getDescriptor()), ex);
        }
    }

    @Override
    public int writeFrame(EncodedAudioFrame frame)
    {
        byte[] newFrame;
        RtpPacket[] outData;
        int packetDelta;

        packetDelta = 0;
        try
        {
            Element[] newChunks;

            // The queue is drained even when encoder is null, so the chunks are discarded in that
            // case.
            newChunks = drainChunks();
            if ((newChunks != null) && (encoder != null))
            {
                encoder.process(newChunks);
            }
            if (encoder == null)
                return 0;
            // A null packed frame means nothing is sent, and the method returns 0.
            newFrame = encoder.packFrameSafely(frame);
            if (newFrame == null)
                return 0;
            // A null packet array likewise sends nothing and returns 0.
            outData = encoder.decodeFrames(newFrame, frame);
            if (outData != null)
            {
                for (RtpPacket it : outData)
                {
                    // The result is the sum, over all packets, of sendRtp's result. For example,
                    // two packets each returning 3 give 6. A return of 0 means nothing was sent,
                    // and -1 means an exception occurred.
                    packetDelta += getContext().sendRtp(getClock(), getSink(), it);
                }
            }
        }
        catch (Exception ex)
        {
            // Any exception, including one from sendRtp partway through the packets, ends the
            // method with -1 even if some packets were already sent.
            Log.error("Could not render remote data channel frame.", ex);
            return -1;
        }
        return packetDelta;
    }

    private void setSession(Conference value)
    {
        session = value;
    }

    private void setSink(MediaFormat sink)
    {
        this.sink = sink;
    }

    private void setContext(MediaTrack context)
    {
        this.context = context;
    }

    private void setFactory(AudioCodecRegistration factory)
    {
        this.factory = factory;
    }

    private void setClock(MediaDescription clock)
    {
        this.clock = clock;
    }
}
