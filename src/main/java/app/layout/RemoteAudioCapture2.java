/*
 * Packetizes outgoing audio frames into RTP and sends them through a media track, with optional
 * simulated loss and delay. In process, each data item of a frame is split by the packetizer, and
 * unnumbered packets get sequence numbers. sendPacket then drops a packet by lossPercent, or holds
 * it by bufferPercent with a random due time. Held packets sit in pendingFrames and are flushed
 * only when a later packet passes through sendPacket. Calling close destroys the packetizer.
 */
package app.layout;

import codec.binary.Bounds;
import codec.binary.CollectionUtils;
import codec.binary.DateUtil;
import codec.binary.Log;
import codec.binary.Messages;
import codec.binary.SharedRandom;
import net.oblerex.Conference;
import net.oblerex.Element;
import net.oblerex.MediaFormat;
import net.oblerex.MediaTrack;
import net.oblerex.RtpPacket;

import java.util.ArrayList;

class RemoteAudioCapture2 extends AudioLine
{
    private Conference session;
    private AudioStreamController clock;
    /**
     * Chance, clamped to 0..100, that a packet is held instead of sent at once. A value of 0 skips
     * the random test.
     */
    private int bufferPercent;
    /**
     * Passed to randomDelay to pick a held packet's delay. It is never negative.
     */
    private int delayMs;
    private int lossPercent = 0;
    /**
     * Next 16-bit sequence number to assign. It starts from a random value plus 512 and wraps to 0
     * after 65535.
     */
    private int sequenceNumber;
    /**
     * Held DelayedPacket entries. In this class it is read and written only inside sendPacket.
     */
    private ArrayList pendingFrames;
    /**
     * When true, process sends the frame's raw data; when false, it looks up data for the
     * factory's format.
     */
    private boolean enabled;
    private MediaFormat sink;
    private MediaTrack context;
    private CodecFactory factory;
    /**
     * Null if creation failed; process then sends nothing.
     */
    private AudioCodec packetizer;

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

    private ArrayList pendingChunks = new ArrayList();

    private Object lock = new Object();

    @Override
    public void close()
    {
        // A destroy failure is logged and not rethrown.
        if (packetizer != null)
        {
            Log.debug("Destroying audio packetizer: {0}", new String[] { packetizer.describe() });

            try
            {
                packetizer.destroy();
            }
            catch (Exception ex)
            {
                Log.error(Messages.format("Could not destroy audio packetizer: {0}", packetizer.describe()), ex);
            }
        }
    }

    public void addChunks(Element[] newChunks)
    {
        synchronized (lock)
        {
            CollectionUtils.addAll(pendingChunks, newChunks);
        }
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public Conference getSession()
    {
        return session;
    }

    public int getDelayMs()
    {
        return delayMs;
    }

    public int getBufferPercent()
    {
        return bufferPercent;
    }

    public int getLossPercent()
    {
        return lossPercent;
    }

    public MediaFormat getSink()
    {
        return sink;
    }

    public MediaTrack getContext()
    {
        return context;
    }

    public CodecFactory getFactory()
    {
        return factory;
    }

    public AudioStreamController getClock()
    {
        return clock;
    }

    /**
     * Returns the current value and then advances it. Example: at 65535 it returns 65535, and the
     * next call returns 0.
     */
    private int nextSequence()
    {
        int nextSequence = sequenceNumber;

        sequenceNumber++;
        if (sequenceNumber == 0x10000)
            sequenceNumber = 0;
        return nextSequence;
    }

    @Override
    public void open(AudioFormatSpec format)
    {
    }

    public RemoteAudioCapture2(Conference session, MediaTrack context, AudioStreamController clock, MediaFormat sink, CodecFactory factory)
    {
        bufferPercent = 0;
        delayMs = 0;
        sequenceNumber = SharedRandom.nextIntBelow(64512) + 512;
        pendingFrames = new ArrayList();
        setSession(session);
        setContext(context);
        setClock(clock);
        setSink(sink);
        setFactory(factory);
        Log.debug("Creating audio packetizer: {0}", new String[] { factory.describe() });
        try
        {
            // factory must be non-null because describe runs before the try. Failures inside the
            // try are logged and leave packetizer null.
            packetizer = factory.create(CodecType.Packetizer, session, context, context.getLinkId(), context.getUserData());
        }
        catch (Exception ex)
        {
            Log.error(Messages.format("Could not create audio packetizer: {0}", factory.describe()), ex);
        }
    }

    @Override
    public void process(AudioFrame frame)
    {
        byte[][] dataSet;
        boolean silence;
        RtpPacket[] outData;

        try
        {
            // Frames are packetized only while super.isStarted() returns false.
            if (!super.isStarted())
            {
                // Raw data becomes a one-element set. The lookup can return null, and the frame is
                // then skipped.
                if (isEnabled())
                    dataSet = new byte[][] { frame.getData() };
                else
                    dataSet = frame.lookup(getFactory().describe());
                if (dataSet != null)
                {
                    // Silence is applied only to the first data item. setEnabled(true) wraps that
                    // item's split and silence is then cleared, so later items in the set split
                    // normally.
                    silence = frame.isSilent();
                    for (byte[] data : dataSet)
                    {
                        if (packetizer != null)
                        {
                            if (silence)
                                packetizer.setEnabled(true);
                            outData = packetizer.split(data);
                            if (silence)
                            {
                                packetizer.setEnabled(false);
                                silence = false;
                            }
                            if (outData != null)
                            {
                                for (RtpPacket outPacket : outData)
                                {
                                    // Only a negative sequence number is replaced with the next
                                    // local one; packets that already carry a non-negative one
                                    // keep it.
                                    if (outPacket.getSequenceNumber() < 0)
                                        outPacket.setSequenceNumber(nextSequence());
                                    sendPacket(outPacket, getSink());
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // An exception ends processing of the frame, so any remaining data items or packets
            // are not sent.
            Log.error("Could not render remote audio frame.", ex);
        }
    }

    private void sendPacket(RtpPacket packet, MediaFormat format)
    {
        long now;
        DelayedPacket delayedPacket;

        // Dropping returns before the flush below, so a dropped packet does not release due
        // packets either.
        if ((getLossPercent() != 0) && super.shouldDrop(getLossPercent()))
            return;
        now = DateUtil.toTicks(DateUtil.currentDate());
        // A buffered packet is held until now plus randomDelay(delayMs) scaled by 10000. For
        // example, a factor of 50 gives a due time 500000 ticks after now.
        if ((getBufferPercent() == 0) || (!super.shouldDuplicate(getBufferPercent())))
            getContext().sendRtp(getClock(), format, packet);
        else
            pendingFrames.add(new DelayedPacket(packet, format, now + (super.randomDelay(getDelayMs()) * 10000)));
        // Removing at i and then decrementing i keeps the element that shifts into slot i from
        // being skipped. Example: with [due, notDue], index 0 is removed, i becomes -1 and then 0,
        // and notDue is checked next. A packet just added with zero delay is due at now and goes
        // out here.
        for (int i = 0; i < CollectionUtils.size(pendingFrames); i++)
        {
            delayedPacket = (DelayedPacket)CollectionUtils.asList(pendingFrames).get(i);
            if (delayedPacket.isDueAt(now))
            {
                CollectionUtils.removeAt(pendingFrames, i);
                i--;
                getContext().sendRtp(getClock(), delayedPacket.getSink(), delayedPacket.getPacket());
            }
        }
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    private void setSession(Conference value)
    {
        session = value;
    }

    public void setDelayMs(int delayMs)
    {
        // Negative values become 0.
        this.delayMs = Bounds.max(delayMs, 0);
    }

    public void setBufferPercent(int bufferPercent)
    {
        // Example: 150 becomes 100, and -5 becomes 0.
        this.bufferPercent = Bounds.max(Bounds.min(bufferPercent, 100), 0);
    }

    public void setLossPercent(int lossPercent)
    {
        // Clamped the same way as bufferPercent: 150 becomes 100, -5 becomes 0.
        this.lossPercent = Bounds.max(Bounds.min(lossPercent, 100), 0);
    }

    private void setSink(MediaFormat sink)
    {
        this.sink = sink;
    }

    private void setContext(MediaTrack context)
    {
        this.context = context;
    }

    private void setFactory(CodecFactory factory)
    {
        this.factory = factory;
    }

    private void setClock(AudioStreamController clock)
    {
        this.clock = clock;
    }
}
