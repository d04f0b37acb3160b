/*
 * Runs two Controller associations against each other in one JVM. Each End's outgoing-packet
 * callback records the packet and hands it to the peer's receive on a new thread. The tests cover
 * the handshake, fragmented and reverse data with SACKs, abort, resending after a dropped DATA
 * chunk, checksum and cookie rejection, and INIT retries running out. State and message callbacks
 * feed blocking queues so the test thread can wait with timeouts. Sent packets go into a list
 * guarded by its own monitor, since callbacks run on other threads.
 */
package net.oblerex;

import static org.junit.Assert.*;

import codec.binary.Callback2;
import codec.binary.CallbackGroup;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** The SCTP association (Controller) over an in-memory packet channel. */
public class SctpAssociationTest {
    /** One end: its association, the states it reported and the messages it received. */
    static class End {
        /**
         * Every state the association reports, in order.
         */
        final LinkedBlockingQueue<Integer> states = new LinkedBlockingQueue<Integer>();
        final LinkedBlockingQueue<Object[]> messages = new LinkedBlockingQueue<Object[]>();
        /**
         * Every outgoing packet, including any dropped one, so tests can inspect what was sent.
         */
        final ArrayList<byte[]> sent = new ArrayList<byte[]>();
        /**
         * Set after both ends exist; packets sent while it is null are recorded but not delivered.
         */
        End peer;
        /**
         * One-shot: the first DATA packet after this is set is dropped, and the flag clears
         * itself.
         */
        boolean dropNextData;
        /**
         * The two callbacks receive each outgoing packet and each state change.
         */
        final Controller sctp = new Controller(this, 2, 2, 131072L, new Callback2() {
            @Override
            public void invoke(Object packet) {
                byte[] bytes = (byte[]) packet;
                synchronized (sent) {
                    sent.add(bytes);
                }
                // A DATA chunk (type 0) follows the 12-byte common header.
                if (dropNextData && bytes[12] == 0) {
                    dropNextData = false;
                    return;
                }
                if (peer != null) {
                    // Each packet is delivered on its own thread, so receive never runs inside the
                    // sender's call stack and packets may reach the peer in any order.
                    new Thread(() -> peer.sctp.receive(bytes, bytes.length)).start();
                }
            }
        }, new Callback2() {
            @Override
            public void invoke(Object state) {
                states.add((Integer) state);
            }
        });

        End() {
            sctp.setStreamHandler(new CallbackGroup() {
                @Override
                public void dispatch(Object message, Object stream) {
                    messages.add(new Object[] {message, stream});
                }
            });
            // The stream handler is installed before start.
            sctp.start();
        }

        /**
         * Skips earlier states until the wanted one; if 5 s pass with no new state, s is null and
         * the assertion fails.
         */
        void await(int state) throws InterruptedException {
            Integer s;
            while ((s = states.poll(5, TimeUnit.SECONDS)) != null && s != state) { }
            assertEquals(Integer.valueOf(state), s);
        }

        byte[] receive() throws InterruptedException {
            Object[] m = messages.poll(5, TimeUnit.SECONDS);
            assertNotNull("no message arrived", m);
            // The first element of a dispatched message is the Handle holding the data.
            return ((Handle) m[0]).getData();
        }
    }

    /**
     * Only a connects and b answers; both must report ESTABLISHED before the pair is used.
     */
    static End[] pair() throws Exception {
        End a = new End(), b = new End();
        a.peer = b;
        b.peer = a;
        a.sctp.connect();
        a.await(Controller.ESTABLISHED);
        b.await(Controller.ESTABLISHED);
        return new End[] {a, b};
    }

    @Test
    public void handshakeThenDataAndSackBothWaysThenAbort() throws Exception {
        End[] ends = pair();
        // Bytes follow i mod 256, so any misordering of fragments shows in the comparison.
        byte[] big = new byte[2500];
        for (int i = 0; i < big.length; i++) big[i] = (byte) i;
        Handle out = new Handle(big);
        // 2500 bytes split into 1024 + 1024 + 452, the three fragments.
        ends[0].sctp.send(1, 53, out);
        // Three fragments of at most 1024 bytes come back as one message on stream 1.
        Object[] m = ends[1].messages.poll(5, TimeUnit.SECONDS);
        assertArrayEquals(big, ((Handle) m[0]).getData());
        // The second dispatched element is the stream number given to send.
        assertEquals(1, m[1]);
        ends[1].sctp.send(0, 51, new Handle("pong".getBytes()));
        assertEquals("pong", new String(ends[0].receive()));
        // The SACK marks the sent message complete and empties the send buffer.
        for (int i = 0; i < 100 && !out.isComplete(); i++) Thread.sleep(20);
        assertTrue(out.isComplete());
        assertEquals(0, ends[0].sctp.getTcb().getSendBuffer().size());

        // Closing one end aborts the association, so the peer reaches CLOSED and later sends must
        // throw.
        ends[0].sctp.close();
        ends[1].await(Controller.CLOSED);
        try {
            ends[1].sctp.send(0, 51, new Handle(new byte[1]));
            fail("send after ABORT");
        } catch (Exception expected) {
        }
    }

    @Test
    public void lostDataIsRetransmittedAndDeliveredInOrder() throws Exception {
        End[] ends = pair();
        // A 100 ms RTO makes the resend of the dropped chunk come quickly.
        ends[0].sctp.getTcb().setRto(100);
        // Drops the DATA chunk carrying "one", leaving a gap before "two".
        ends[0].dropNextData = true;
        ends[0].sctp.send(0, 51, new Handle("one".getBytes()));
        ends[0].sctp.send(0, 51, new Handle("two".getBytes()));
        // "two" waits behind the gap until the timer resends "one".
        assertEquals("one", new String(ends[1].receive()));
        assertEquals("two", new String(ends[1].receive()));
        // The SACK after the resend sets the doubled RTO back to its initial 3000 ms.
        for (int i = 0; i < 100 && ends[0].sctp.getTcb().getRto() != 3000; i++) Thread.sleep(20);
        assertEquals(3000, ends[0].sctp.getTcb().getRto());
        // The receiver's first SACK reported "two" as a gap block at offset 2.
        byte[] sack = null;
        synchronized (ends[1].sent) {
            // Keeps the earliest packet whose first chunk is type 3, a SACK; SACKs sent after the
            // resend no longer show the gap.
            for (byte[] p : ends[1].sent) if (p[12] == 3 && sack == null) sack = p;
        }
        // Parsing starts at offset 12, after the common header.
        SackChunk parsed = (SackChunk) Chunk.parse(sack, 12, new codec.binary.IntHolder());
        // The gap block's start and end are both 2: relative to the cumulative TSN ack, "one" is
        // missing at offset 1 and "two" arrived at offset 2.
        assertArrayEquals(new int[] {2, 2}, parsed.getGapBlocks());
    }

    @Test
    public void badPacketsAreDroppedAndAnUnansweredInitFails() throws Exception {
        End[] ends = pair();
        // A flipped payload byte breaks the checksum.
        ends[0].sctp.send(0, 51, new Handle("x".getBytes()));
        assertEquals("x", new String(ends[1].receive()));
        byte[] data;
        // A clone is flipped so the recorded packet, and any copy the peer thread still holds,
        // stays unchanged.
        synchronized (ends[0].sent) { data = ends[0].sent.get(ends[0].sent.size() - 1).clone(); }
        // The 1-byte payload is followed by three padding bytes, so length - 4 is the payload
        // byte.
        data[data.length - 4] ^= 1;
        ends[1].sctp.receive(data, data.length);
        // 200 ms with no message shows the damaged packet was dropped.
        assertNull(ends[1].messages.poll(200, TimeUnit.MILLISECONDS));

        // A cookie signed with another key is refused: no COOKIE ACK, no state change.
        End c = new End();
        // The packet carries c's own local tag, so it fails only on the cookie check.
        byte[] forged = Controller.packet(c.sctp.getTcb().getLocalTag(),
            new Chunk(ChunkTypes.cookieEcho(), new Cookie(1, 2, 3000, 4, 5000, 6, new byte[10]).toBytes()));
        c.sctp.receive(forged, forged.length);
        // Nothing was sent in reply.
        assertTrue(c.sent.isEmpty());
        assertEquals(Controller.CLOSED, c.sctp.getState());

        End lone = new End();
        // A 100 ms RTO makes the retries and the failure come quickly.
        lone.sctp.getTcb().setRto(100);
        lone.sctp.connect();
        // The block's INIT retries are 2 after reset: the INIT is sent twice more, then the
        // association fails.
        lone.await(Controller.COOKIE_WAIT);
        lone.await(Controller.FAILED);
        // 3 packets: the first INIT and two retries.
        assertEquals(3, lone.sent.size());
    }
}
