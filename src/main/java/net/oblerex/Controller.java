/*
 * Drives one SCTP association under the object's monitor. Each entry point changes state while
 * synchronized and collects outgoing packets and delivered messages in local lists. Only after the
 * monitor is released are these passed to the sender callback and the stream handler. start must
 * run first; the TransmissionControlBlock it creates holds the tags, TSNs, buffers and timer that
 * all handlers share. The state listener, by contrast, is called through setState while the
 * monitor is still held.
 */
package net.oblerex;

import codec.binary.BinaryCodec;
import codec.binary.ByteBuffer;
import codec.binary.Callback2;
import codec.binary.CallbackGroup;
import codec.binary.DataBuffer;
import codec.binary.IntHolder;
import codec.binary.Log;
import codec.binary.RandomGenerator;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * An SCTP association over a channel that carries whole SCTP packets (for a link, the DTLS
 * channel of a MediaTransport). Outgoing packets go to the sender callback, incoming ones come in
 * through receive. It runs the four-way handshake (INIT, INIT ACK with a signed state cookie,
 * COOKIE ECHO, COOKIE ACK), sends messages as DATA chunks (fragments of at most maxFragment bytes),
 * delivers them in TSN order to the stream handler as (Handle, stream id), answers each packet
 * with DATA by a SACK, retransmits unacknowledged DATA on the RTO timer and sends ABORT on close.
 * The state listener gets each new protocol state (an Integer).
 */
class Controller implements TcbListener
{
    /**
     * Protocol states, stored in the control block and passed to the state listener.
     */
    static final int CLOSED = 0;
    static final int COOKIE_WAIT = 1;
    static final int COOKIE_ECHOED = 2;
    static final int ESTABLISHED = 3;
    static final int FAILED = 4;

    /**
     * The SCTP port of both ends (the data-channel convention).
     */
    static final int PORT = 5000;

    /**
     * Static, so a change applies to every association in the process.
     */
    static int maxFragment = 1024;

    /**
     * Set by MediaTransport from the DTLS role; the side that is not a client calls connect.
     */
    boolean client;

    private final Object owner;
    /**
     * At least 1. It also sizes the per-stream sequence counters, so send needs a stream id below
     * it.
     */
    private final int outboundStreams;
    private final int inboundStreams;
    /**
     * Advertised in INIT, INIT ACK and SACK, and also used as the initial congestion window.
     */
    private final long receiveWindow;
    private final Callback2 sender;
    private final Callback2 stateListener;
    private CallbackGroup streamHandler;
    private TransmissionControlBlock tcb;
    /**
     * The next stream sequence number of each outbound stream, created by start.
     */
    private int[] nextSequence;
    /**
     * Collects the fragments of the message being reassembled; a beginning fragment replaces it.
     */
    private ByteBuffer reassembly = new ByteBuffer();
    /**
     * Handshake resends so far, reset when an INIT ACK arrives.
     */
    private int initRetries;
    /**
     * The last INIT or COOKIE ECHO packet, which the timer resends byte for byte.
     */
    private byte[] handshakePacket;

    /**
     * @param owner the object the association serves (the MediaTransport)
     * @param sender gets each outgoing packet (byte[])
     * @param stateListener gets each new protocol state (Integer)
     */
    Controller(Object owner, int outboundStreams, int inboundStreams, long receiveWindow, Callback2 sender, Callback2 stateListener)
    {
        this.owner = owner;
        this.outboundStreams = Math.max(1, outboundStreams);
        this.inboundStreams = Math.max(1, inboundStreams);
        this.receiveWindow = receiveWindow;
        this.sender = sender;
        this.stateListener = stateListener;
    }

    public Object getOwner()
    {
        return owner;
    }

    /**
     * The handler gets dispatch(Handle message, Integer streamId) for each message received.
     */
    void setStreamHandler(CallbackGroup handler)
    {
        this.streamHandler = handler;
    }

    TransmissionControlBlock getTcb()
    {
        return tcb;
    }

    public synchronized int getState()
    {
        // CLOSED until start creates the control block.
        return tcb == null ? CLOSED : tcb.getProtocolState();
    }

    /**
     * Creates the association state: a random local tag and initial TSN, the buffers and the
     * retransmission timer. The association then answers an INIT or sends one on connect.
     */
    synchronized void start()
    {
        RandomGenerator random = new RandomGenerator();
        // The OR with 1 makes the local tag odd and so never 0, the value an INIT carries as its
        // verification tag. Masking with 0xFFFFFFFF turns the signed random int into an unsigned
        // 32-bit value.
        tcb = new TransmissionControlBlock(PORT, PORT, (random.nextInt() & 0xFFFFFFFFL) | 1);
        tcb.setLocalTsn(random.nextInt() & 0xFFFFFFFFL);
        tcb.setOutboundStreams(outboundStreams);
        tcb.setCongestionWindow(receiveWindow);
        // RTO starts at 3000; onTimer doubles it and onSack sets it back.
        tcb.setRto(3000);
        tcb.setSendBuffer(new DataBuffer());
        tcb.setReceiveBuffer(new DataBuffer());
        tcb.setListener(this);
        // The timer calls onTimer, which takes the monitor itself.
        tcb.setRetransmitTimer(new Destination(new Callback2() {
            @Override
            public void invoke(Object destination) {
                onTimer();
            }
        }));
        nextSequence = new int[outboundStreams];
    }

    /**
     * Sends the INIT and waits for the INIT ACK.
     */
    void connect()
    {
        byte[] packet;
        synchronized (this)
        {
            InitChunk init = new InitChunk(false, tcb.getLocalTag(), receiveWindow, outboundStreams, inboundStreams, tcb.getLocalTsn(), null);
            // Sent with verification tag 0, as an INIT requires, and kept so the timer can resend
            // it.
            packet = handshakePacket = packet(0, init);
            setState(COOKIE_WAIT);
            // The timer is armed before sending so that a lost INIT is resent.
            tcb.getRetransmitTimer().start(tcb.getRto());
        }
        sender.invoke(packet);
    }

    /**
     * Sends a message on a stream as one or more DATA chunks. The message handle is marked
     * complete when the peer has acknowledged all of it.
     */
    void send(int streamId, long protocolId, Handle message) throws Exception
    {
        ArrayList<byte[]> out = new ArrayList<byte[]>();
        synchronized (this)
        {
            if (getState() != ESTABLISHED)
            {
                throw new Exception("The SCTP association is not established.");
            }
            byte[] data = message.getData();
            // All fragments of one message share this sequence number, which wraps at 16 bits:
            // after 65535 comes 0. A stream id at or above the stream count fails with
            // ArrayIndexOutOfBoundsException.
            int sequence = nextSequence[streamId]++ & 0xFFFF;
            int offset = 0;
            // A do-while, so an empty message still goes out as one chunk marked both beginning
            // and ending. A 2500-byte message with maxFragment 1024 becomes chunks of 1024, 1024
            // and 452 bytes on TSNs t, t+1 and t+2.
            do
            {
                int size = Math.min(maxFragment, data.length - offset);
                long tsn = tcb.getLocalTsn();
                tcb.setLocalTsn(SctpUtil.nextTsn(tsn));
                DataChunk chunk = new DataChunk(tsn, streamId, sequence, protocolId, Arrays.copyOfRange(data, offset, offset + size),
                    offset == 0, offset + size == data.length, false);
                offset += size;
                // Only the last fragment's entry holds the message handle, so onSack completes the
                // message when the SACK covers its last TSN.
                tcb.getSendBuffer().put(tsn, new Object[] { chunk, chunk.isEnding() ? message : null });
                // Each fragment is its own packet, tagged with the peer's tag kept as the nonce.
                out.add(packet(tcb.getNonce(), chunk));
            }
            while (offset < data.length);
            tcb.setLastSentTime(System.currentTimeMillis());
            // A running timer is left alone so that it keeps timing the oldest unacknowledged
            // data.
            if (!tcb.getRetransmitTimer().isRunning())
            {
                tcb.getRetransmitTimer().start(tcb.getRto());
            }
        }
        // Packets go out in TSN order after the monitor is released.
        for (byte[] packet : out)
        {
            sender.invoke(packet);
        }
    }

    /**
     * Handles one incoming SCTP packet of the given length. Packets with a bad checksum or a
     * verification tag that is not ours are dropped.
     */
    void receive(byte[] data, int length)
    {
        // The copy keeps later changes to the caller's buffer out of parsing; a length beyond the
        // array pads the copy with zeros.
        byte[] packet = Arrays.copyOf(data, length);
        // Fewer than 12 bytes cannot hold the common header. The stored checksum is read from
        // bytes 8 to 11 in reverse, matching how packet writes it.
        if (length < 12 || checksum(packet) != BinaryCodec.readUInt32(reverse(packet, 8), 0))
        {
            Log.debug("SCTP: dropping a packet with a bad checksum.");
            return;
        }
        long tag = BinaryCodec.readUInt32(packet, 4);
        ArrayList<byte[]> out = new ArrayList<byte[]>();
        ArrayList<Object[]> delivered = new ArrayList<Object[]>();
        synchronized (this)
        {
            // Packets that arrive before start are ignored.
            if (tcb == null)
            {
                return;
            }
            boolean hadData = false;
            // Chunks begin after the 12-byte common header.
            int offset = 12;
            while (offset < length)
            {
                IntHolder used = new IntHolder(0);
                Chunk chunk = Chunk.parse(packet, offset, used);
                // A chunk that cannot be parsed ends the loop, so the chunks after it are not
                // read.
                if (chunk == null || used.getValue() == 0)
                {
                    break;
                }
                offset += used.getValue();
                boolean initChunk = chunk.getType() == ChunkTypes.init();
                // An INIT must carry tag 0 and every other chunk our local tag. For example, an
                // INIT with tag 5 is dropped, and so is a DATA with tag 0.
                if (initChunk ? tag != 0 : tag != tcb.getLocalTag())
                {
                    Log.debug("SCTP: dropping a chunk with a wrong verification tag.");
                    continue;
                }
                if (chunk instanceof InitChunk)
                {
                    onInit((InitChunk) chunk, out);
                }
                else if (chunk.getType() == ChunkTypes.cookieEcho())
                {
                    onCookieEcho(chunk.getValue(), out);
                }
                else if (chunk.getType() == ChunkTypes.cookieAck())
                {
                    // A COOKIE ACK in any other state is ignored.
                    if (getState() == COOKIE_ECHOED)
                    {
                        tcb.getRetransmitTimer().stop();
                        establish();
                    }
                }
                else if (chunk instanceof DataChunk)
                {
                    // OR-ed so that one DATA chunk anywhere in the packet makes a SACK due.
                    hadData |= onData((DataChunk) chunk, delivered);
                }
                else if (chunk instanceof SackChunk)
                {
                    onSack((SackChunk) chunk);
                }
                else if (chunk instanceof ParameterListChunk)
                {
                    // An ABORT stops retransmission and closes without a reply.
                    tcb.getRetransmitTimer().stop();
                    setState(CLOSED);
                }
            }
            if (hadData)
            {
                // One SACK per packet with DATA, reporting the cumulative TSN and gap blocks for
                // chunks held out of order.
                out.add(packet(tcb.getNonce(), new SackChunk(tcb.getHighestTsn(), receiveWindow, gapBlocks(), null)));
            }
        }
        // Replies go out before messages are delivered, both outside the monitor; with no stream
        // handler, delivered messages are dropped.
        for (byte[] reply : out)
        {
            sender.invoke(reply);
        }
        for (Object[] message : delivered)
        {
            if (streamHandler != null)
            {
                streamHandler.dispatch(message[0], message[1]);
            }
        }
    }

    /**
     * Sends an ABORT to an associated or handshaking peer and closes.
     */
    void close()
    {
        byte[] abort = null;
        synchronized (this)
        {
            // Closing twice, or before start, does nothing.
            if (tcb == null || getState() == CLOSED)
            {
                return;
            }
            tcb.getRetransmitTimer().stop();
            // A failed association gets no ABORT, only the move to CLOSED.
            if (getState() != FAILED)
            {
                // The ABORT carries the peer's tag, with its T bit passed as false.
                abort = packet(tcb.getNonce(), new ParameterListChunk(false));
            }
            setState(CLOSED);
        }
        if (abort != null)
        {
            sender.invoke(abort);
        }
    }

    @Override
    public void onProtocolState(TransmissionControlBlock block, int state)
    {
        if (stateListener != null)
        {
            // setState calls this while the monitor is held, so the listener runs inside it.
            stateListener.invoke(Integer.valueOf(state));
        }
    }

    private void onInit(InitChunk init, ArrayList<byte[]> out)
    {
        // An INIT is answered with an INIT ACK in any state, without changing the protocol state.
        if (!init.isAck())
        {
            // The responder keeps the peer's tag as the association nonce and signs a cookie
            // with the values the COOKIE ECHO rebuilds the block from.
            tcb.setNonce(init.getInitiateTag());
            tcb.setPeerInitialTsn(init.getInitialTsn());
            tcb.setPeerRwnd(init.getReceiveWindow());
            Cookie cookie = tcb.createCookie();
            InitChunk ack = new InitChunk(true, tcb.getLocalTag(), receiveWindow, outboundStreams, inboundStreams, tcb.getLocalTsn(),
                new TlvParameter[] { new StateCookieParameter(cookie) });
            // The INIT ACK carries the initiator's own tag as its verification tag.
            out.add(packet(init.getInitiateTag(), ack));
        }
        else if (getState() == COOKIE_WAIT && init.getCookie() != null)
        {
            // Only an initiator in COOKIE_WAIT acts on an INIT ACK, and only on one that carries a
            // cookie; all others are ignored.
            tcb.getRetransmitTimer().stop();
            tcb.setNonce(init.getInitiateTag());
            tcb.setPeerInitialTsn(init.getInitialTsn());
            // The cumulative TSN is set to one before the peer's initial TSN, so the first DATA is
            // in order: initial 100 sets 99, and DATA 100 is delivered at once.
            tcb.setHighestTsn(SctpUtil.previousTsn(init.getInitialTsn()));
            tcb.setPeerRwnd(init.getReceiveWindow());
            initRetries = 0;
            // The cookie bytes go back unchanged in the COOKIE ECHO, which is kept as the
            // handshake packet for resends.
            out.add(handshakePacket = packet(tcb.getNonce(), new Chunk(ChunkTypes.cookieEcho(), init.getCookie().getRawCookie())));
            setState(COOKIE_ECHOED);
            tcb.getRetransmitTimer().start(tcb.getRto());
        }
    }

    private void onCookieEcho(byte[] value, ArrayList<byte[]> out)
    {
        // The signature is checked with this block's secret key; a cookie signed with another key
        // gives null.
        Cookie cookie = Cookie.parse(value, tcb.getSecretKey());
        if (cookie == null)
        {
            Log.warn("SCTP: dropping a COOKIE ECHO with a bad signature.");
            return;
        }
        // A repeated COOKIE ECHO after establishment only gets another COOKIE ACK, without the
        // block being rebuilt.
        if (getState() != ESTABLISHED)
        {
            // The block is rebuilt from the values the cookie carries; the tcb reference itself
            // stays the same.
            tcb.copyFrom(new TransmissionControlBlock(cookie));
            tcb.setHighestTsn(SctpUtil.previousTsn(tcb.getPeerInitialTsn()));
        }
        out.add(packet(tcb.getNonce(), new Chunk(ChunkTypes.cookieAck(), new byte[0])));
        if (getState() != ESTABLISHED)
        {
            establish();
        }
    }

    /**
     * Stores a DATA chunk and moves the cumulative TSN over every chunk that is now in order,
     * collecting the messages whose last fragment arrived. Returns true (a SACK is due) for any
     * DATA, duplicates included.
     */
    private boolean onData(DataChunk chunk, ArrayList<Object[]> delivered)
    {
        if (getState() != ESTABLISHED)
        {
            return false;
        }
        DataBuffer received = tcb.getReceiveBuffer();
        // Only chunks after the cumulative TSN are stored; an old or duplicate chunk is not stored
        // but still makes a SACK due.
        if (SctpUtil.compareTsn(chunk.getTsn(), tcb.getHighestTsn()) == 1)
        {
            received.put(chunk.getTsn(), chunk);
        }
        DataChunk next;
        // Takes every chunk that is next in order. With the cumulative TSN at 10 and chunks 12 and
        // 11 held, 11 and then 12 are taken, and the cumulative TSN ends at 12.
        while ((next = (DataChunk) received.remove(SctpUtil.nextTsn(tcb.getHighestTsn()))) != null)
        {
            tcb.setHighestTsn(next.getTsn());
            if (next.isBeginning())
            {
                // A beginning fragment discards any partial message that had no ending.
                reassembly = new ByteBuffer();
            }
            reassembly.writeBytes(next.getUserData());
            if (next.isEnding())
            {
                // The handle is built from the reassembled bytes and tagged with the last
                // fragment's stream id.
                delivered.add(new Object[] { new Handle(reassembly.toArray()), Integer.valueOf(next.getStreamId()) });
            }
        }
        return true;
    }

    private void onSack(SackChunk sack)
    {
        DataBuffer outstanding = tcb.getSendBuffer();
        // Every outstanding TSN not after the cumulative TSN is removed; only the cumulative TSN
        // and the window are read from the SACK here.
        for (long tsn : outstanding.getKeys())
        {
            if (SctpUtil.compareTsn(tsn, sack.getCumulativeTsn()) != 1)
            {
                Object[] entry = (Object[]) outstanding.remove(tsn);
                if (entry[1] != null)
                {
                    ((Handle) entry[1]).setComplete(true);
                }
            }
        }
        tcb.setLastAckedTsn(sack.getCumulativeTsn());
        tcb.setPeerRwnd(sack.getReceiveWindow());
        // Any acknowledgement resets the retry count and the RTO.
        tcb.setRetransmitCount(0);
        tcb.setRto(3000);
        tcb.getRetransmitTimer().stop();
        // The timer is rearmed only while data is still outstanding.
        if (outstanding.size() > 0)
        {
            tcb.getRetransmitTimer().start(tcb.getRto());
        }
    }

    /**
     * The retransmission timer: resends the handshake packet while handshaking (up to the block's
     * INIT retries) or all unacknowledged DATA (up to its retransmit count), doubling the RTO;
     * past the limit the association fails.
     */
    private void onTimer()
    {
        ArrayList<byte[]> out = new ArrayList<byte[]>();
        synchronized (this)
        {
            int state = getState();
            if (state == COOKIE_WAIT || state == COOKIE_ECHOED)
            {
                // Once retries exceed the block's limit the handshake moves to FAILED without
                // sending anything, and the timer is not rearmed.
                if (++initRetries > tcb.getMaxInitRetries())
                {
                    setState(FAILED);
                    return;
                }
                // The same INIT or COOKIE ECHO bytes are resent.
                out.add(handshakePacket);
            }
            else if (state == ESTABLISHED && tcb.getSendBuffer().size() > 0)
            {
                tcb.setRetransmitCount(tcb.getRetransmitCount() + 1);
                if (tcb.getRetransmitCount() > tcb.getMaxRetransmits())
                {
                    setState(FAILED);
                    return;
                }
                // Every outstanding chunk is resent, each in its own packet, under the current
                // nonce.
                for (Object entry : tcb.getSendBuffer().getItems())
                {
                    out.add(packet(tcb.getNonce(), (Chunk) ((Object[]) entry)[0]));
                }
            }
            else
            {
                // In any other state, or with nothing outstanding, the timer is not rearmed.
                return;
            }
            // RTO doubles on each expiry, capped at 60000: 3000, 6000, 12000, 24000, 48000, 60000.
            tcb.setRto(Math.min(tcb.getRto() * 2, 60000));
            tcb.getRetransmitTimer().start(tcb.getRto());
        }
        for (byte[] packet : out)
        {
            sender.invoke(packet);
        }
    }

    private void establish()
    {
        tcb.setEstablished(true);
        setState(ESTABLISHED);
    }

    private void setState(int state)
    {
        // The state is stored before the listener runs, so getState inside the listener already
        // returns the new state.
        tcb.setProtocolState(state);
        if (tcb.getListener() != null)
        {
            tcb.getListener().onProtocolState(tcb, state);
        }
    }

    /**
     * Gap ack blocks for the chunks held beyond the cumulative TSN, as offsets from it.
     */
    private int[] gapBlocks()
    {
        // The receive buffer holds only chunks beyond the cumulative TSN, because in-order chunks
        // are removed as they are delivered.
        long[] keys = tcb.getReceiveBuffer().getKeys();
        int[] offsets = new int[keys.length];
        for (int i = 0; i < keys.length; i++)
        {
            // Offsets are taken modulo 2^32, so a held TSN that wrapped past 0 still gives a small
            // positive offset.
            offsets[i] = (int) ((keys[i] - tcb.getHighestTsn()) & 0xFFFFFFFFL);
        }
        Arrays.sort(offsets);
        ArrayList<Integer> blocks = new ArrayList<Integer>();
        // Consecutive offsets merge into start and end pairs; held offsets 2, 3 and 5 give 2, 3,
        // 5, 5.
        for (int offset : offsets)
        {
            if (!blocks.isEmpty() && blocks.get(blocks.size() - 1) == offset - 1)
            {
                blocks.set(blocks.size() - 1, offset);
            }
            else
            {
                blocks.add(offset);
                blocks.add(offset);
            }
        }
        int[] result = new int[blocks.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = blocks.get(i);
        }
        return result;
    }

    /**
     * A packet with the common header (ports, verification tag, CRC32c checksum) and one chunk.
     */
    static byte[] packet(long verificationTag, Chunk chunk)
    {
        ByteBuffer buffer = new ByteBuffer();
        buffer.writeBytes(BinaryCodec.encodeUInt16(PORT));
        buffer.writeBytes(BinaryCodec.encodeUInt16(PORT));
        buffer.writeBytes(BinaryCodec.encodeUInt32(verificationTag));
        // The checksum field is written as zero, because the CRC32c is computed over the packet
        // with that field zeroed.
        buffer.writeBytes(new byte[4]);
        buffer.writeBytes(chunk.toBytes());
        byte[] packet = buffer.toArray();
        // The checksum fills bytes 8 to 11, least significant byte first.
        System.arraycopy(reverse(BinaryCodec.encodeUInt32(checksum(packet)), 0), 0, packet, 8, 4);
        return packet;
    }

    /**
     * CRC32c of the packet with its checksum field taken as zero.
     */
    private static long checksum(byte[] packet)
    {
        // A copy is zeroed so that receive can check a packet without altering it.
        byte[] copy = packet.clone();
        Arrays.fill(copy, 8, 12, (byte) 0);
        return Crc32Table.checksum(copy);
    }

    /**
     * The four bytes at the offset in reverse order (the checksum is sent least significant byte
     * first).
     */
    private static byte[] reverse(byte[] data, int offset)
    {
        return new byte[] { data[offset + 3], data[offset + 2], data[offset + 1], data[offset] };
    }
}
