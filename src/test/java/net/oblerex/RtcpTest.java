/*
 * Checks the RTCP Element codec in three ways. A compound of sender report, receiver report, SDES,
 * BYE, PLI and NACK is encoded, decoded field by field and re-encoded byte for byte. A BYE is
 * compared with fixed bytes. Decode must return null on a bad length, version or report count,
 * drop padding, and skip unknown packet types.
 */
package net.oblerex;

import static org.junit.Assert.*;

import codec.binary.ArrayCopy;
import org.junit.Test;

/** RTCP compound packets: encode, decode, lengths and padding. */
public class RtcpTest {
    @Test
    public void compoundPacketRoundTrip() {
        SenderReportPacket sr = new SenderReportPacket();
        sr.setSsrc(0x11223344L);
        sr.setNtpTimestamp(0x0102030405060708L);
        // The largest unsigned 32-bit value, held in a long, checks that the field is carried
        // without a sign change.
        sr.setRtpTimestamp(0xFFFFFFFFL);
        sr.setPacketCount(7);
        sr.setOctetCount(700);
        ReportBlock block = new ReportBlock();
        block.setSsrc(0xAABBCCDDL);
        block.setFractionLost((short) 32);
        // A negative value checks that the cumulative packets-lost field is carried as signed.
        block.setPacketsLost(-3);
        // 65541 does not fit in 16 bits, so this checks that the extended highest sequence keeps
        // its full 32-bit width.
        block.setHighestSequence(65541);
        block.setJitter(12);
        block.setLastSenderReport(0x05060708);
        block.setDelaySinceLastSenderReport(32768);
        sr.setReportBlocks(new ReportBlock[] {block});
        ReceiverReportPacket rr = new ReceiverReportPacket();
        // A receiver report with no report blocks; it comes back with an empty block array, not
        // null.
        rr.setSsrc(5);
        SdesPacket sdes = new SdesPacket();
        SdesChunk chunk = new SdesChunk();
        chunk.setSsrc(0x11223344L);
        SdesItem cname = new SdesItem();
        cname.setType((byte) 1);
        cname.setText("user@host");
        chunk.setItems(new SdesItem[] {cname});
        sdes.setChunks(new SdesChunk[] {chunk});
        // Two SSRCs, so the BYE source count is 2.
        GoodbyePacket bye = new GoodbyePacket(new long[] {0x11223344L, 9});
        bye.setReason("gone");
        PliFeedback pli = new PliFeedback();
        pli.setSsrc(77);
        NackPacket nack = new NackPacket();
        nack.setSenderSsrc(1);
        nack.setMediaSsrc(2);
        nack.setFci(ArrayCopy.fromHex("00640003"));

        // Sizes: SR is an 8-byte header plus 20 bytes of sender info plus one 24-byte block, 52;
        // RR is header and SSRC, 8; SDES is 8 plus a 1+1+9-byte item and a null byte, padded from
        // 20 to 20; BYE is 4 + 8 + 1 + 4 = 17, padded to 20; PLI is 12; NACK is 12 plus 4 FCI
        // bytes.
        byte[] bytes = Element.encode(new Element[] {sr, rr, sdes, bye, pli, nack});
        // 52 + 8 + 20 + 20 + 12 + 16 bytes, each packet a whole number of 32-bit words.
        assertEquals(128, bytes.length);
        // decode returns the packets in wire order as their own subclasses, so the casts below
        // follow the encode order.
        Element[] back = Element.decode(bytes);
        assertEquals(6, back.length);

        SenderReportPacket sr2 = (SenderReportPacket) back[0];
        assertEquals(0x11223344L, sr2.getSsrc());
        assertEquals(0x0102030405060708L, sr2.getNtpTimestamp());
        assertEquals(0xFFFFFFFFL, sr2.getRtpTimestamp());
        assertEquals(700, sr2.getOctetCount());
        ReportBlock b2 = sr2.getReportBlocks()[0];
        assertEquals(0xAABBCCDDL, b2.getSsrc());
        assertEquals(32, b2.getFractionLost());
        assertEquals(-3, b2.getPacketsLost());
        assertEquals(65541, b2.getHighestSequence());
        assertEquals(0x05060708, b2.getLastSenderReport());
        assertEquals(32768, b2.getDelaySinceLastSenderReport());
        assertEquals(5, ((ReceiverReportPacket) back[1]).getSsrc());
        assertEquals(0, ((ReceiverReportPacket) back[1]).getReportBlocks().length);
        SdesChunk c2 = ((SdesPacket) back[2]).getChunks()[0];
        assertEquals(0x11223344L, c2.getSsrc());
        assertEquals("user@host", c2.getItems()[0].getText());
        GoodbyePacket bye2 = (GoodbyePacket) back[3];
        assertArrayEquals(new long[] {0x11223344L, 9}, bye2.getSsrcs());
        assertEquals("gone", bye2.getReason());
        assertEquals(77, ((PliFeedback) back[4]).getMediaSsrc());
        NackPacket nack2 = (NackPacket) back[5];
        assertEquals(2, nack2.getMediaSsrc());
        assertEquals("00640003", ArrayCopy.toHex(nack2.getFci()));
        // Re-encoding the decoded elements must reproduce the input exactly, so decode keeps every
        // field and the padding layout.
        assertArrayEquals(bytes, Element.encode(back));
    }

    @Test
    public void byeHeaderAndPaddedReasonMatchKnownBytes() {
        // A BYE with a single SSRC.
        GoodbyePacket bye = new GoodbyePacket(new long[] {1});
        bye.setReason("ab");
        // count 1, type 203, length 2 words after the header; reason "ab" padded by one byte.
        assertEquals("81cb00020000000102616200", ArrayCopy.toHex(bye.getBytes()));
    }

    @Test
    public void decodeRulesForLengthVersionPaddingAndUnknownTypes() {
        // The length field claims 3 words after the header but only 1 follows.
        assertNull(Element.decode(ArrayCopy.fromHex("80c9000300000001")));
        // Version 1.
        assertNull(Element.decode(ArrayCopy.fromHex("40c9000100000001")));
        // An RR with the padding bit: 4 padding bytes end in the count 4.
        Element[] padded = Element.decode(ArrayCopy.fromHex("a0c900020000000100000004"));
        // decode drops the padding counted by the last byte, so the receiver report keeps only its
        // SSRC.
        assertEquals(1, ((ReceiverReportPacket) padded[0]).getSsrc());
        // An extended report (207) is skipped; the RR after it is read.
        Element[] skipped = Element.decode(ArrayCopy.fromHex("80cf00010000000080c9000100000002"));
        // The skipped packet yields no element, so the array counts only the packets decode knows.
        assertEquals(1, skipped.length);
        assertEquals(2, ((ReceiverReportPacket) skipped[0]).getSsrc());
        // An RR whose report count says 1 but carries no block.
        assertNull(Element.decode(ArrayCopy.fromHex("81c9000100000001")));
    }
}
