package net.oblerex;

import static org.junit.Assert.*;

import codec.binary.Callback2;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** A conference link whose peer never answers: nothing can be sent on it, and it times out after the conference's timeout. */
public class LinkTimeoutTest {
    static MediaDescription[] streams() {
        MediaDescription audio = MediaDescription.createRtp(StreamType.Audio, new MediaFormat(96, "opus", 48000, "2"));
        return new MediaDescription[] {audio, MediaDescription.createSctp()};
    }

    static <T> Callback2<T> on(final java.util.function.Consumer<T> c) {
        return new Callback2<T>() {
            @Override
            public void invoke(Object o) {
                c.accept((T) o);
            }
        };
    }

    @Test
    public void unansweredLinkTimesOut() throws Exception {
        Conference conference = new Conference(streams());
        conference.setTimeout(1000);
        final StateMessage[] down = new StateMessage[1];
        final CountDownLatch timedOut = new CountDownLatch(1);
        conference.addOnLinkDown(on((StateMessage m) -> { down[0] = m; timedOut.countDown(); }));
        long start = System.currentTimeMillis();
        assertTrue(conference.link("nobody"));
        assertTrue(timedOut.await(10, TimeUnit.SECONDS));
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertTrue(down[0].isTimedOut());
        assertFalse(conference.hasLink("nobody"));
    }

    @Test
    public void sendingOnALinkThatIsNotOpenFailsOnly() {
        Conference conference = new Conference(streams());
        assertTrue(conference.link("nobody"));
        final StringBuilder events = new StringBuilder();
        TransactionListener message = new TransactionListener(null, 1, null);
        message.setSuccessCallback(on((ResponseEvent e) -> events.append("success ")));
        message.setErrorCallback(on((ErrorEvent2 e) -> events.append(e.getException().getMessage())));
        assertTrue(conference.sendToLink(message, "nobody"));
        assertEquals("Link is not open.", events.toString());
        conference.unlinkAll();
    }
}
