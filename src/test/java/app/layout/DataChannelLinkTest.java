package app.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import codec.binary.Callback2;
import net.oblerex.MediaDescription;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** A data channel over a link on loopback: DCEP open and ack, then text and binary both ways. */
public class DataChannelLinkTest {
    static ByteMatcher channel(final LinkedBlockingQueue<DataChannelMessage2> received) {
        ByteMatcher channel = new ByteMatcher("chat");
        channel.setMessageHandler(new Callback2() {
            public void invoke(Object m) { received.add((DataChannelMessage2) m); }
        });
        return channel;
    }

    @Test
    public void textAndBinaryGoBothWays() throws Exception {
        LinkedBlockingQueue<DataChannelMessage2> atA = new LinkedBlockingQueue<DataChannelMessage2>(), atB = new LinkedBlockingQueue<DataChannelMessage2>();
        ByteMatcher a = channel(atA), b = channel(atB);
        LoopbackLinks links = new LoopbackLinks(new MediaDescription[] {new ReliableDataApplication(a)}, new MediaDescription[] {new ReliableDataApplication(b)});
        try {
            // sends queue until the channel is open (after the DCEP ack on the opening side)
            assertTrue(CodecUtil.sendText(links.links[0], a, "hello b"));
            assertTrue(CodecUtil.sendData(links.links[0], a, new byte[] {1, 2, 3}));
            assertTrue(CodecUtil.sendText(links.links[1], b, "hello a"));
            assertTrue(CodecUtil.sendData(links.links[1], b, new byte[] {4, 5}));
            assertEquals("hello b", atB.poll(10, TimeUnit.SECONDS).getText());
            assertArrayEquals(new byte[] {1, 2, 3}, atB.poll(10, TimeUnit.SECONDS).getData());
            assertEquals("hello a", atA.poll(10, TimeUnit.SECONDS).getText());
            assertArrayEquals(new byte[] {4, 5}, atA.poll(10, TimeUnit.SECONDS).getData());
        } finally {
            links.close();
        }
    }
}
