/*
 * Builds DCEP open and ack messages, checks their exact bytes, and parses them back through
 * DcepMessage.parse, which reads the message type at the given offset and returns the matching
 * subtype. Truncated, unknown or empty input must give null rather than throw.
 */
package app.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** DCEP open and ack messages (RFC 8832 section 5). */
public class DcepTest {
    @Test
    public void openAndAckParseWhatTheyWrite() {
        // For "chat" and "p" the two length fields are 0,4 and 0,1, so the message is 12 header
        // bytes plus 5 text bytes, 17 in all.
        byte[] open = new DataChannelOpen((byte) 0x80, "chat", "p").toBytes();
        // type, channel type, priority (2), reliability (4), label length (2), protocol length (2), label, protocol
        assertArrayEquals(new byte[] {3, (byte) 0x80, 1, 0, 0, 0, 0, 0, 0, 4, 0, 1, 'c', 'h', 'a', 't', 'p'}, open);
        DataChannelOpen parsed = (DataChannelOpen) DcepMessage.parse(open, 0);
        assertEquals("chat", parsed.getLabel());
        assertEquals("p", parsed.getProtocol());
        assertEquals((byte) 0x80, parsed.getChannelType());
        byte[] ack = new DataChannelAck().toBytes();
        assertArrayEquals(new byte[] {2}, ack);
        // Offset 1 skips the leading 9, so the type is read from the second byte, 2, which is an
        // ack.
        assertTrue(DcepMessage.parse(new byte[] {9, 2}, 1) instanceof DataChannelAck);
    }

    @Test
    public void truncatedOrUnknownMessagesGiveNull() {
        byte[] open = new DataChannelOpen((byte) 0, "chat", "").toBytes();
        // With an empty protocol the open message is 16 bytes; dropping the last one cuts the
        // label short of the 4 bytes its length field claims.
        assertNull(DataChannelOpen.parse(java.util.Arrays.copyOf(open, open.length - 1)));
        assertNull(DcepMessage.parse(new byte[] {7}, 0));
        assertNull(DcepMessage.parse(new byte[0], 0));
    }
}
