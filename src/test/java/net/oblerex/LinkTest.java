package net.oblerex;

import static org.junit.Assert.*;

import codec.binary.Callback2;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** Links on loopback: two links up and down, a conference of three (LinkTimeoutTest has the link that times out). */
public class LinkTest {
    static MediaTrack link(MediaDescription[] descriptions) throws Exception {
        final MediaTrack link = new MediaTrack();
        final CountDownLatch ready = new CountDownLatch(1);
        link.initialize(new String[0], null, null, null, descriptions, LinkTimeoutTest.on((MediaTrack l) -> ready.countDown()));
        assertTrue(ready.await(5, TimeUnit.SECONDS));
        return link;
    }

    @Test
    public void twoLinksOnLoopback() throws Exception {
        MediaDescription[] sa = LinkTimeoutTest.streams(), sb = LinkTimeoutTest.streams();
        final MediaTrack a = link(sa), b = link(sb);
        final CountDownLatch up = new CountDownLatch(2), down = new CountDownLatch(2);
        final CountDownLatch rtp = new CountDownLatch(2), rtcp = new CountDownLatch(2), sctp = new CountDownLatch(1);
        final String[] reasons = new String[2];
        final byte[][] got = new byte[2][];
        // candidates trickle both ways
        a.addOnCandidate(LinkTimeoutTest.on((CandidateMessage m) -> b.addCandidate(m.getDescription2())));
        b.addOnCandidate(LinkTimeoutTest.on((CandidateMessage m) -> a.addCandidate(m.getDescription2())));
        for (final MediaTrack l : new MediaTrack[] {a, b}) {
            final int i = l == a ? 0 : 1;
            l.addOnUp(LinkTimeoutTest.on((EmptyStateMessage m) -> up.countDown()));
            l.addOnDown(LinkTimeoutTest.on((StateMessage m) -> { reasons[i] = m.getReason(); down.countDown(); }));
            l.addOnReceiveRtp(LinkTimeoutTest.on((SctpBase m) -> { got[i] = m.getPayload().getPayload(); rtp.countDown(); }));
            l.addOnReceiveRtcp(LinkTimeoutTest.on((RtpBase m) -> { if (m.getEntries()[0] instanceof ReceiverReportPacket) rtcp.countDown(); }));
        }
        b.addOnReceiveSctp(LinkTimeoutTest.on((MessageBase m) -> { if ("hello".equals(new String(m.getPayload().getData()))) sctp.countDown(); }));
        // the offer goes to b, which accepts and answers; a accepts the answer
        a.addOnOfferAnswer(LinkTimeoutTest.on((OfferAnswerMessage m) -> {
            OfferMessage offer = new OfferMessage(m.getErrorKind());
            offer.setOnComplete(LinkTimeoutTest.on((AnswerResponse r) -> b.createAnswer(new EmptyRequest())));
            b.accept(offer);
        }));
        b.addOnOfferAnswer(LinkTimeoutTest.on((OfferAnswerMessage m) -> a.accept(new OfferMessage(m.getErrorKind()))));
        a.createOffer(new EmptyRequest());
        assertTrue("both links up", up.await(20, TimeUnit.SECONDS));

        for (MediaTrack l : new MediaTrack[] {a, b}) {
            MediaDescription audio = (l == a ? sa : sb)[0];
            RtpPacket p = new RtpPacket(new byte[] {1, 2, 3, (byte) (l == a ? 'a' : 'b')});
            p.setSsrc(l == a ? 1 : 2);
            assertTrue(l.sendRtp(audio, audio.getFormat(), p) > 0);
            ReceiverReportPacket rr = new ReceiverReportPacket();
            rr.setSsrc(l == a ? 1 : 2);
            SdesPacket sdes = new SdesPacket();
            SdesChunk chunk = new SdesChunk();
            chunk.setSsrc(rr.getSsrc());
            sdes.setChunks(new SdesChunk[] {chunk});
            assertTrue(l.sendRtcp(audio, new Element[] {rr, sdes}) > 0);
        }
        assertTrue("RTP both ways", rtp.await(10, TimeUnit.SECONDS));
        assertEquals('b', got[0][3]);
        assertEquals('a', got[1][3]);
        assertTrue("RTCP compound both ways", rtcp.await(10, TimeUnit.SECONDS));
        a.sendSctp(new TransactionListener(sa[1], 0, new Handle("hello".getBytes())));
        assertTrue("SCTP data", sctp.await(20, TimeUnit.SECONDS));

        a.close(new RejectReason("done"));
        assertTrue("both links down", down.await(20, TimeUnit.SECONDS));
        assertEquals("done", reasons[0]);
    }

    /** Three peers in one process: each conference links the other two through its signalling calls. */
    static class Peer {
        final String id;
        final Conference conference = new Conference(LinkTimeoutTest.streams());
        final HashMap<String, Integer> ups = new HashMap<>(), downs = new HashMap<>();

        Peer(String id) {
            this.id = id;
        }
    }

    static void wire(final Peer[] peers) {
        for (final Peer p : peers) {
            p.conference.addOnLinkOfferAnswer(LinkTimeoutTest.on((OfferAnswerMessage m) -> {
                Peer to = find(peers, m.getLink().getLinkId(), p);
                ErrorKind sdp = m.getErrorKind();
                if (sdp.isOffer()) to.conference.handleOffer(sdp, p.id, null);
                else to.conference.handleAnswer(sdp, p.id);
            }));
            p.conference.addOnLinkCandidate(LinkTimeoutTest.on((CandidateMessage m) ->
                find(peers, m.getLink().getLinkId(), p).conference.addCandidate(m.getDescription2(), p.id)));
            p.conference.addOnLinkUp(LinkTimeoutTest.on((EmptyStateMessage m) -> count(p.ups, m.getLink().getLinkId())));
            p.conference.addOnLinkDown(LinkTimeoutTest.on((StateMessage m) -> count(p.downs, m.getLink().getLinkId())));
        }
    }

    static Peer find(Peer[] peers, String linkId, Peer from) {
        for (Peer q : peers) if (q != from && q.id.equals(linkId)) return q;
        throw new AssertionError(linkId);
    }

    static synchronized void count(HashMap<String, Integer> m, String id) {
        m.merge(id, 1, Integer::sum);
    }

    static void waitFor(java.util.function.BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(c.getAsBoolean());
    }

    @Test
    public void conferenceOfThreeUnlinksOne() throws Exception {
        final Peer[] peers = {new Peer("p0"), new Peer("p1"), new Peer("p2")};
        wire(peers);
        // each pair links once: the lower id offers
        peers[0].conference.link("p1");
        peers[0].conference.link("p2");
        peers[1].conference.link("p2");
        waitFor(() -> peers[0].ups.size() == 2 && peers[1].ups.size() == 2 && peers[2].ups.size() == 2);

        assertTrue(peers[0].conference.unlink("p2", "bye"));
        waitFor(() -> peers[0].downs.containsKey("p2") && peers[2].downs.containsKey("p0"));
        Thread.sleep(500);
        assertTrue(peers[0].conference.hasLink("p1"));
        assertTrue(peers[1].conference.hasLink("p2"));
        assertFalse(peers[0].downs.containsKey("p1"));
        assertFalse(peers[1].downs.containsKey("p2"));
        for (Peer p : peers) p.conference.unlinkAll();
    }
}
