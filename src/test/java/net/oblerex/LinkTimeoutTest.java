/*
 * Provides shared fixtures for the link tests, then tests the conference timeout. streams gives
 * one opus audio stream plus one SCTP data stream, and on adapts a lambda to Callback2. The test
 * checks that a conference link to a peer that never answers goes down as timed out, no sooner
 * than the configured timeout, and is removed from the conference.
 */
package net.oblerex;

import static org.junit.Assert.*;

import codec.binary.Callback2;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** A conference link whose peer never answers times out after the conference's timeout. */
public class LinkTimeoutTest {
    static MediaDescription[] streams() {
        MediaDescription audio = MediaDescription.createRtp(StreamType.Audio, new MediaFormat(96, "opus", 48000, "2"));
        return new MediaDescription[] {audio, MediaDescription.createSctp()};
    }

    /**
     * The cast to T is unchecked, so a callback given an object of another type throws
     * ClassCastException on the thread that invokes it.
     */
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
        // A 1000 ms timeout, against which the elapsed time is checked below.
        conference.setTimeout(1000);
        final StateMessage[] down = new StateMessage[1];
        final CountDownLatch timedOut = new CountDownLatch(1);
        conference.addOnLinkDown(on((StateMessage m) -> { down[0] = m; timedOut.countDown(); }));
        long start = System.currentTimeMillis();
        // link returns true when the link to the named peer is started.
        assertTrue(conference.link("nobody"));
        assertTrue(timedOut.await(10, TimeUnit.SECONDS));
        // At least 1000 ms must pass, showing the link did not go down before its timeout.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertTrue(down[0].isTimedOut());
        // After the timeout the conference no longer holds the link.
        assertFalse(conference.hasLink("nobody"));
    }
}
