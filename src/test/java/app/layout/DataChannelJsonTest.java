/*
 * Round-trips a data channel description through serializeInfoArray and parseInfoArray, and a
 * message through toText and parse, checking that the label, both ids, the channel matcher's
 * fields and the raw bytes all survive. Bytes set with setData come back typed Binary, while a
 * JSON object holding only dataString parses as String.
 */
package app.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Data channel descriptions and messages to JSON and back (MessageCodec). */
public class DataChannelJsonTest {
    @Test
    public void channelsAndMessagesComeBackFromJson() {
        DataChannelInfo info = new DataChannelInfo("chat");
        // A one-element array goes out and the first element of the parsed array is compared, so
        // the array form is what gets exercised.
        DataChannelInfo back = DataChannelInfo.parseInfoArray(DataChannelInfo.serializeInfoArray(new DataChannelInfo[] {info}))[0];
        assertEquals("chat", back.getLabel());
        assertEquals(info.getId(), back.getId());
        assertEquals(info.getChannelId(), back.getChannelId());

        DataChannelMessage2 message = new DataChannelMessage2();
        message.setChannel(new ByteMatcher(false, "chat", "p"));
        // The (byte) 255 checks that a byte with its high bit set survives the text form
        // unchanged.
        message.setData(new byte[] {0, 1, (byte) 255});
        DataChannelMessage2 parsed = DataChannelMessage2.parse(message.toText());
        assertArrayEquals(new byte[] {0, 1, (byte) 255}, parsed.getData());
        assertEquals(MessageType.Binary, parsed.getType());
        assertEquals("chat", parsed.getChannel().getLabel());
        assertEquals("p", parsed.getChannel().getDescription());
        assertEquals(MessageType.String, DataChannelMessage2.parse("{\"dataString\":\"hi\"}").getType());
    }
}
