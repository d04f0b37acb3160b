/*
 * Shared body handling for RTCP reports: getBody writes the SSRC, then the subclass's info fields,
 * then each 24-byte report block, and readBody reads them back in the same order. Subclasses fix
 * the info part through getInfoLength, writeInfo and readInfo. The block count comes from getCount
 * on the way out and from the count argument on the way in.
 */
package net.oblerex;

import codec.binary.BinaryCodec;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;

/**
 * The part that sender and receiver reports share: the reporter's SSRC and the report blocks.
 */
public abstract class ReceiverStats extends Element
{
    private long ssrc;
    private ReportBlock[] reportBlocks;

    /**
     * Gets the length of the fields between the SSRC and the report blocks.
     */
    abstract int getInfoLength();

    abstract void writeInfo(ByteBuffer buffer);

    abstract void readInfo(byte[] body, int offset);

    @Override
    int getCount()
    {
        // A null block array counts as zero blocks, so getBody then writes only the SSRC and the
        // info fields.
        return (reportBlocks == null) ? 0 : reportBlocks.length;
    }

    @Override
    byte[] getBody()
    {
        ByteBuffer buffer = new ByteBuffer();
        buffer.write(BinaryCodec.encodeUInt32(ssrc));
        writeInfo(buffer);
        for (int i = 0; i < getCount(); i++)
        {
            buffer.write(reportBlocks[i].getBytes());
        }
        return buffer.toArray();
    }

    @Override
    void readBody(int count, byte[] body) throws Exception
    {
        // The body needs 4 bytes of SSRC, the info fields and 24 bytes per block. A receiver
        // report with 2 blocks needs 4 + 0 + 48 = 52 bytes. Extra trailing bytes are ignored.
        if (ByteArrays.length(body) < 4 + getInfoLength() + count * 24)
        {
            throw new Exception("RTCP report is shorter than its report count.");
        }
        setSsrc(BinaryCodec.readUInt32(body, 0));
        // Info fields start right after the 4-byte SSRC. Block i starts after them, at 4 + info
        // length + 24 * i.
        readInfo(body, 4);
        ReportBlock[] blocks = new ReportBlock[count];
        for (int i = 0; i < count; i++)
        {
            blocks[i] = ReportBlock.parse(body, 4 + getInfoLength() + i * 24);
        }
        setReportBlocks(blocks);
    }

    public long getSsrc() { return ssrc; }
    public void setSsrc(long value) { ssrc = value; }
    public ReportBlock[] getReportBlocks() { return reportBlocks; }
    public void setReportBlocks(ReportBlock[] value) { reportBlocks = value; }
}
