package app.layout;

import codec.binary.Callback2;
import net.oblerex.CandidateMessage;
import net.oblerex.Conference;
import net.oblerex.EmptyStateMessage;
import net.oblerex.ErrorKind;
import net.oblerex.MediaDescription;
import net.oblerex.MediaTrack;
import net.oblerex.OfferAnswerMessage;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** Two conferences in one process ("a" and "b") whose signalling goes straight to each other; a links to b. */
class LoopbackLinks {
    final Conference a, b;
    /** The peer link on each side, once up. */
    final MediaTrack[] links = new MediaTrack[2];

    LoopbackLinks(MediaDescription[] streamsA, MediaDescription[] streamsB) throws InterruptedException {
        a = new Conference(streamsA);
        b = new Conference(streamsB);
        final CountDownLatch up = new CountDownLatch(2);
        wire(a, "a", b, "b", up, 0);
        wire(b, "b", a, "a", up, 1);
        a.link("b");
        assertTrue("both links up", up.await(20, TimeUnit.SECONDS));
    }

    private void wire(Conference from, final String fromId, final Conference to, String toId, final CountDownLatch up, final int side) {
        from.addOnLinkOfferAnswer(new Callback2<OfferAnswerMessage>() {
            public void invoke(Object o) {
                ErrorKind sdp = ((OfferAnswerMessage) o).getErrorKind();
                if (sdp.isOffer()) to.handleOffer(sdp, fromId, null);
                else to.handleAnswer(sdp, fromId);
            }
        });
        from.addOnLinkCandidate(new Callback2<CandidateMessage>() {
            public void invoke(Object o) {
                to.addCandidate(((CandidateMessage) o).getDescription2(), fromId);
            }
        });
        from.addOnLinkUp(new Callback2<EmptyStateMessage>() {
            public void invoke(Object o) {
                links[side] = ((EmptyStateMessage) o).getLink();
                up.countDown();
            }
        });
    }

    void close() {
        a.unlinkAll();
        b.unlinkAll();
    }
}
