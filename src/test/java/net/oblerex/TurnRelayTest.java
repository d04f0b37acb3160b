/*
 * Drives a full TURN allocation against coturn through a Processor host. A first Allocate without
 * credentials draws a challenge carrying realm and nonce; a second Allocate answers it and returns
 * the relayed address. A RelayedCandidate built on that address then permits a local peer socket,
 * relays data in both directions, refreshes and deallocates. All handlers share one Outcome queue,
 * so each next() takes the outcomes in the order the steps produce them.
 */
package net.oblerex;

import static org.junit.Assert.*;

import codec.binary.Callback;
import codec.binary.CompositeHandler;
import codec.binary.SocketHandle;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The UDP relayed candidate against coturn: permission, relayed data, refresh, deallocate. */
public class TurnRelayTest {
    /**
     * One coturn per class, started before the test and stopped after it.
     */
    static Coturn server;

    @BeforeClass
    public static void startCoturn() throws Exception {
        server = new Coturn();
    }

    @AfterClass
    public static void stopCoturn() throws Exception {
        if (server != null)
            server.stop();
    }

    static Object next(StunTest.Outcome outcome) throws Exception {
        // Waits up to 10 seconds; null means no handler fired.
        Object result = outcome.results.poll(10, TimeUnit.SECONDS);
        assertNotNull("no outcome", result);
        return result;
    }

    /** Allocate request as IceMediaStream builds it: requested transport UDP, then credentials once challenged. */
    static RequestContext allocate(InetEndpoint turn, String realm, String nonce, StunTest.Outcome outcome) {
        RequestMessage request = new RequestMessage();
        request.addAttribute(new DontFragmentAttribute(DontFragmentAttribute.getUdpProtocol()));
        request.addAttribute(new UsernameAttribute2("test"));
        // Without a nonce only the transport and username go out, which draws the challenge; with
        // one, realm, nonce and an integrity key from longTermKey("test", realm, "secret") are
        // added.
        if (nonce != null) {
            request.addAttribute(new AlternateServerAttribute2(realm));
            request.addAttribute(new IceControlledAttribute(nonce));
            request.addAttribute(new MessageIntegrityAttribute(CredentialDigests.longTermKey("test", realm, "secret")));
        }
        RequestContext context = new RequestContext(request, turn);
        // Seven attempts give the loopback exchange room for a lost datagram.
        context.setAttempts(7);
        context.setErrorHandler(outcome);
        context.setTimeoutHandler(outcome);
        return context;
    }

    @Test
    public void relayedCandidatePermitsRelaysRefreshesAndDeallocates() throws Exception {
        SocketHandle socket = new SocketHandle();
        socket.bind("127.0.0.1", 0);
        Processor host = new Processor(socket, null, 1, "udp", 0, 1L, "1", null);
        new Thread(host.getSession()::receive).start();
        InetEndpoint turn = new InetEndpoint("127.0.0.1", server.port);
        StunTest.Outcome outcome = new StunTest.Outcome();

        host.getSession().send(allocate(turn, null, null, outcome));
        // The challenge arrives as a failure whose UnauthorizedException holds the realm and nonce
        // to answer with.
        UnauthorizedException challenge = (UnauthorizedException) ((FailedResult) next(outcome)).getError();
        String realm = challenge.getRealm().getValue();
        host.getSession().send(allocate(turn, realm, challenge.getNonce().getValue(), outcome));
        Message allocated = ((ExtendedResult) next(outcome)).getResponse();
        // The relayed address and port come from the successful allocation response.
        XorRelayedAddressAttribute relay = allocated.getXorRelayedAddressAttribute();

        // A stale nonce: the candidate takes coturn's 438 nonce and resends.
        RelayedCandidate relayed = new RelayedCandidate(relay.getAddress(), relay.getPort(), 1, "udp", 0, host,
                new InetEndpoint(relay.getAddress(), relay.getPort()), turn, allocated.getLifetimeAttribute().getLifetime(),
                "test", realm, "secret", "stale");
        // Building the candidate registers it with the host as its peer candidate.
        assertSame(relayed, host.getPeerCandidate());
        // Its lifetime was just taken from the response, so no refresh is due yet.
        assertFalse(relayed.needsRefresh());

        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            // A 10-second receive timeout turns a lost relay into a SocketTimeoutException instead
            // of a hang.
            peer.setSoTimeout(10000);
            InetEndpoint peerAddress = new InetEndpoint("127.0.0.1", peer.getLocalPort());
            RemoteAddressRequest permission = new RemoteAddressRequest(peerAddress);
            permission.setOnError(outcome);
            permission.setOnFailure(outcome);
            permission.setOnSuccess(outcome);
            permission.putValue("k", "v");
            // Success arrives in two steps, a RemoteAddressHolder that keeps the "k" value and
            // then a RemoteAddressResult, and the test asserts that order.
            relayed.createPermission(permission);
            Object created = next(outcome);
            assertEquals(RemoteAddressHolder.class, created.getClass());
            assertEquals("v", ((RemoteAddressHolder) created).getValue("k"));
            assertTrue(next(outcome) instanceof RemoteAddressResult);

            // out through a send indication, back through a data indication
            host.getSession().send("hello".getBytes(), peerAddress, relayed.getServerAddress());
            DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
            peer.receive(packet);
            assertEquals("hello", new String(packet.getData(), 0, packet.getLength()));
            // The datagram comes from coturn's relay port, not from the host socket.
            assertEquals(relay.getPort(), packet.getPort());
            // The handler is added after the outbound check, so the only data it queues is the
            // peer's reply, as data, candidate and source.
            host.addBytesCandidateHandler(new CompositeHandler() {
                @Override
                public void dispatch(Object data, Object candidate, Object source) {
                    outcome.results.add(new Object[] { data, candidate, source });
                }
            });
            // The reply goes back to the relayed address it came from, so coturn must hand it to
            // the host as a data indication.
            peer.send(new DatagramPacket("world".getBytes(), 5, packet.getSocketAddress()));
            Object[] received = (Object[]) next(outcome);
            assertEquals("world", new String((byte[]) received[0]));
            assertSame(relayed, received[1]);
            // The reported source is the peer's own port, not the relay's.
            assertEquals(peer.getLocalPort(), ((InetEndpoint) received[2]).getPort());
        }

        // A successful refresh queues a Heartbeat and then a Notice.
        HandlerSet refresh = new HandlerSet();
        refresh.setErrorHandler(outcome);
        refresh.setCloseHandler(outcome);
        refresh.setOpenHandler(outcome);
        relayed.refresh(refresh);
        assertEquals(Heartbeat.class, next(outcome).getClass());
        assertEquals(Notice.class, next(outcome).getClass());

        // Deallocation completes by invoking outcome with the value "deallocated".
        relayed.deallocate(new Callback(outcome, "deallocated"));
        assertEquals("deallocated", next(outcome));
        // The allocation is gone (coturn drops it on its next timer tick): a refresh now fails.
        Thread.sleep(1500);
        relayed.refresh(refresh);
        // With the allocation gone, the refresh fails, and the cause is an
        // AttributeParseException.
        FailureReport failed = (FailureReport) next(outcome);
        assertTrue(failed.getFailure().getCause() instanceof AttributeParseException);
        // The session stops before its socket closes.
        host.getSession().stop();
        socket.close();
    }
}
