/*
 * Builds and reads the bytes of an SCTP INIT or INIT ACK chunk: a four-byte header (type, zero
 * flags, length), then five fixed fields at offsets 4 to 19, then TLV parameters. toBytes and
 * parse use the same field order. parse hands each parameter to TlvParameter.parse until the
 * declared length is used up.
 */
package net.oblerex;

import codec.binary.BinaryCodec;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import java.util.ArrayList;

/**
 * An SCTP INIT (type 1) or INIT ACK (type 2) chunk: initiate tag, advertised receive window,
 * outbound and inbound stream counts, initial TSN and optional parameters (the INIT ACK carries
 * the state cookie).
 */
class InitChunk extends Chunk
{
    private long initiateTag;
    private long receiveWindow;
    private int outboundStreams;
    private int inboundStreams;
    private long initialTsn;
    private TlvParameter[] params;

    /**
     * The ack flag picks the chunk type; a null parameter array becomes an empty one, so
     * getParams, getCookie and toBytes never see null.
     */
    InitChunk(boolean ack, long initiateTag, long receiveWindow, int outboundStreams, int inboundStreams, long initialTsn, TlvParameter[] params)
    {
        type = ack ? ChunkTypes.initAck() : ChunkTypes.init();
        this.initiateTag = initiateTag;
        this.receiveWindow = receiveWindow;
        this.outboundStreams = outboundStreams;
        this.inboundStreams = inboundStreams;
        this.initialTsn = initialTsn;
        this.params = params == null ? new TlvParameter[0] : params;
    }

    public boolean isAck() { return type == ChunkTypes.initAck(); }
    public long getInitiateTag() { return initiateTag; }
    public long getReceiveWindow() { return receiveWindow; }
    public int getOutboundStreams() { return outboundStreams; }
    public int getInboundStreams() { return inboundStreams; }
    public long getInitialTsn() { return initialTsn; }
    public TlvParameter[] getParams() { return params; }

    /**
     * The state cookie parameter, or null when there is none.
     */
    public StateCookieParameter getCookie()
    {
        // Parameters are searched in order, and the first state cookie found is returned.
        for (TlvParameter param : params)
        {
            if (param instanceof StateCookieParameter)
            {
                return (StateCookieParameter) param;
            }
        }
        return null;
    }

    @Override
    public byte[] toBytes()
    {
        // The body is built first because the header's length field needs its size.
        ByteBuffer body = new ByteBuffer();
        body.writeBytes(BinaryCodec.encodeUInt32(initiateTag));
        body.writeBytes(BinaryCodec.encodeUInt32(receiveWindow));
        body.writeBytes(BinaryCodec.encodeUInt16(outboundStreams));
        body.writeBytes(BinaryCodec.encodeUInt16(inboundStreams));
        body.writeBytes(BinaryCodec.encodeUInt32(initialTsn));
        for (TlvParameter param : params)
        {
            body.writeBytes(param.toBytes());
        }
        ByteBuffer buffer = new ByteBuffer();
        buffer.writeByte((byte) type);
        // The flags byte is always zero here.
        buffer.writeByte((byte) 0);
        // The length counts the four header bytes plus the body. With no parameters the body is
        // 4+4+2+2+4 = 16 bytes, giving 20; no padding is written here.
        buffer.writeBytes(BinaryCodec.encodeUInt16(4 + body.size()));
        buffer.writeBytes(body.toArray());
        return buffer.toArray();
    }

    /**
     * Parses the chunk at the start of data; byteCount gets the bytes used, or 0 (and null is
     * returned) when it cannot be read.
     */
    public static InitChunk parse(byte[] data, IntHolder byteCount)
    {
        try
        {
            // The 16-bit length sits at bytes 2 and 3 of the header.
            int length = BinaryCodec.readUInt16(data, 2);
            // Anything shorter than 20 cannot hold the header and the fixed fields, and a length
            // beyond the buffer would read past its end.
            if (length < 20 || length > data.length)
            {
                throw new Exception("Bad INIT chunk length.");
            }
            ArrayList<TlvParameter> params = new ArrayList<TlvParameter>();
            // Parameters start right after the fixed fields and run up to the declared length.
            int cursor = 20;
            while (cursor < length)
            {
                IntHolder used = new IntHolder(0);
                TlvParameter param = TlvParameter.parse(data, cursor, used);
                // A parameter that reports zero or negative bytes would never move the cursor, so
                // it is treated as a parse failure.
                if (param == null || used.getValue() <= 0)
                {
                    throw new Exception("Bad INIT parameter.");
                }
                params.add(param);
                cursor += used.getValue();
            }
            // Offsets match toBytes: tag at 4, window at 8, stream counts at 12 and 14, initial
            // TSN at 16; the type byte at 0 decides whether this is an ack.
            InitChunk chunk = new InitChunk(data[0] == ChunkTypes.initAck(), BinaryCodec.readUInt32(data, 4), BinaryCodec.readUInt32(data, 8),
                BinaryCodec.readUInt16(data, 12), BinaryCodec.readUInt16(data, 14), BinaryCodec.readUInt32(data, 16), params.toArray(new TlvParameter[0]));
            // The count includes the padding after the chunk, so a caller can step straight to the
            // next chunk.
            byteCount.setValue(length + SctpUtil.computePadding(length));
            return chunk;
        }
        catch (Exception ex)
        {
            // Any failure, including a buffer too short for the reads, sets the count to 0 and
            // returns null.
            byteCount.setValue(0);
            return null;
        }
    }
}
