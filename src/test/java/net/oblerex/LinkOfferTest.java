/*
 * Tests offer creation against a local relay server placed behind a simulated NAT, and an answerer
 * that recovers from a malformed offer. nat and forward build a UDP relay on loopback. forward
 * runs a daemon thread per socket that hands each datagram to a Handler, and nat gives each inside
 * client its own outside socket, so the server sees a different source port. Results come back on
 * callback threads through latches or a blocking queue, and the test thread waits on them with
 * timeouts.
 */
package net.oblerex;

import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** A link with coturn as its server creates an offer: every stream gathers against it. */
public class LinkOfferTest {
    /**
     * Called for each datagram a forwarding thread receives; an exception it throws ends that
     * thread's loop.
     */
    interface Handler {
        void handle(DatagramPacket p) throws Exception;
    }

    /** A NAT before coturn: each client gets its own outside port, so mapped addresses differ from host candidates. */
    static DatagramSocket nat(int port) throws Exception {
        // The link is given this inside socket's port as its server address, so all its server
        // traffic passes through the relay.
        final DatagramSocket inside = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        final InetSocketAddress server = new InetSocketAddress("127.0.0.1", port);
        // Maps each client's address to its outside socket; it is read and written only inside the
        // inside socket's handler, which runs on one forwarding thread.
        final HashMap<SocketAddress, DatagramSocket> outside = new HashMap<>();
        forward(inside, p -> {
            final SocketAddress client = p.getSocketAddress();
            DatagramSocket out = outside.get(client);
            // The first datagram from a client opens an outside socket on a fresh ephemeral port
            // and starts a thread that sends the server's replies back through inside to that same
            // client.
            if (out == null) {
                out = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
                outside.put(client, out);
                forward(out, q -> inside.send(new DatagramPacket(q.getData(), q.getLength(), client)));
            }
            // Sending from the client's own outside socket makes the server see the outside port,
            // which differs from the client's host port and so yields a distinct reflexive
            // address.
            out.send(new DatagramPacket(p.getData(), p.getLength(), server));
        });
        return inside;
    }

    static void forward(final DatagramSocket from, final Handler handler) {
        Thread t = new Thread(() -> {
            try {
                // receive shrinks the packet's length to the datagram it got, so the length is
                // reset to 1500 each pass; without this a later, larger datagram would be cut
                // short. The one buffer is reused, so the handler must finish sending before the
                // next receive.
                for (DatagramPacket p = new DatagramPacket(new byte[1500], 1500); !from.isClosed(); p.setLength(1500)) {
                    from.receive(p);
                    handler.handle(p);
                }
            } catch (Exception closed) {
            }
        });
        // Daemon threads let the JVM exit while they are still blocked in receive.
        t.setDaemon(true);
        t.start();
    }

    @Test
    public void everyStreamOffersHostAndServerReflexiveCandidates() throws Exception {
        Coturn server = new Coturn();
        try (DatagramSocket nat = nat(server.port)) {
            MediaTrack link = new MediaTrack();
            // Early candidates: the link gathers before its offer and raises each local candidate into it.
            link.setCandidateMode(CandidateMode.Early);
            final CountDownLatch ready = new CountDownLatch(1), offered = new CountDownLatch(1);
            // The only server address is the NAT's inside port, so server-reflexive candidates
            // report the NAT's outside ports.
            link.initialize(new String[] {"127.0.0.1:" + nat.getLocalPort()}, null, null, null, LinkTimeoutTest.streams(),
                    LinkTimeoutTest.on((MediaTrack l) -> ready.countDown()));
            // The offer is requested only after initialization has called back.
            assertTrue(ready.await(5, TimeUnit.SECONDS));
            // A one-element array lets the callback lambda hand the result back to the test
            // thread.
            final ErrorKind[] offer = new ErrorKind[1];
            // The listener is added before createOffer so the offer event cannot fire before
            // anyone is listening.
            link.addOnOfferAnswer(LinkTimeoutTest.on((OfferAnswerMessage m) -> {
                offer[0] = m.getErrorKind();
                offered.countDown();
            }));
            link.createOffer(new EmptyRequest());
            assertTrue(offered.await(20, TimeUnit.SECONDS));
            assertTrue("the offer says it is an offer", offer[0].isOffer());
            // Splitting at "\nm=" gives the session part plus one piece per media section, so 3
            // pieces means the audio and data sections.
            String[] sections = offer[0].getSdp().split("\nm=");
            assertEquals("audio and data streams", 3, sections.length);
            for (int i = 1; i < sections.length; i++) {
                // Each media section on its own must carry both a host and a server-reflexive
                // candidate.
                assertTrue(sections[i], sections[i].contains(" typ host"));
                assertTrue(sections[i], sections[i].contains(" typ srflx"));
            }
            link.close(new RejectReason("done"));
        } finally {
            // The server is stopped even when an assertion fails; the NAT socket is closed by
            // try-with-resources.
            server.stop();
        }
    }

    /** A truncated offer fails the accept; the link then accepts a good offer. */
    @Test
    public void aLinkAcceptsAnOfferAfterABadOne() throws Exception {
        MediaTrack offerer = new MediaTrack(), answerer = new MediaTrack();
        final LinkedBlockingQueue<Object> outcomes = new LinkedBlockingQueue<>();
        // A null server list means no server is used, so gathering needs nothing outside the
        // process.
        offerer.initialize(null, null, null, null, LinkTimeoutTest.streams(), null);
        answerer.initialize(null, null, null, null, LinkTimeoutTest.streams(), null);
        offerer.addOnOfferAnswer(LinkTimeoutTest.on((OfferAnswerMessage m) -> outcomes.add(m.getErrorKind())));
        offerer.createOffer(new EmptyRequest());
        // The first outcome in the shared queue is the offerer's description.
        ErrorKind offer = (ErrorKind) outcomes.poll(20, TimeUnit.SECONDS);
        ErrorKind bad = new ErrorKind();
        bad.setSdp("v=0\r\n");
        bad.setOffer(true);
        // The malformed description is accepted first and the good one second, both by the same
        // answerer.
        for (ErrorKind description : new ErrorKind[] {bad, offer}) {
            OfferMessage accept = new OfferMessage(description);
            // Both callbacks feed the one queue, so the order of later polls shows which outcome
            // came from which accept.
            accept.setOnError(LinkTimeoutTest.on(outcomes::add));
            accept.setOnComplete(LinkTimeoutTest.on(outcomes::add));
            answerer.accept(accept);
        }
        // The bad offer produces an OfferAnswerResponse and the following good one an
        // AnswerResponse, showing that the failed accept did not leave the answerer unusable.
        assertTrue(outcomes.poll(5, TimeUnit.SECONDS) instanceof OfferAnswerResponse);
        assertTrue(outcomes.poll(5, TimeUnit.SECONDS) instanceof AnswerResponse);
        offerer.close(new RejectReason("done"));
        answerer.close(new RejectReason("done"));
    }
}
