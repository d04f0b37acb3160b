/*
 * Exercises CandidateChecker end to end over real UDP sockets on 127.0.0.1. host() binds a
 * SocketHandle on a free port, wraps it in a Processor with credentials, and starts a thread for
 * the session's receive loop. The peer answers with a hand-built BindingResponse. check()
 * registers recording handlers on the local Processor, feeds one CandidatePair to the checker
 * through an ObjectFactory, and polls until the pair leaves Waiting and InProgress. Every handler
 * appends to the shared events list, so each test asserts both the final state and the exact order
 * of callbacks.
 */
package net.oblerex;

import static org.junit.Assert.*;

import codec.binary.Callback2;
import codec.binary.ClientFactory;
import codec.binary.FirstResultGroup;
import codec.binary.MessageSender;
import codec.binary.MuteHandler;
import codec.binary.ObjectFactory;
import codec.binary.SocketHandle;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.junit.After;
import org.junit.Test;

/** CandidateChecker between two host candidates (Processors) on loopback. */
public class CandidateCheckTest {
    /**
     * Collected so close() can release every bound socket after each test, whatever its outcome.
     */
    final List<SocketHandle> sockets = new ArrayList<>();
    /**
     * Shared by all handlers in call order; the tests compare it as a whole.
     */
    final List<Object> events = new ArrayList<>();

    Processor host(String ufrag, String password) throws Exception {
        SocketHandle socket = new SocketHandle();
        socket.bind("127.0.0.1", 0);
        sockets.add(socket);
        Processor candidate = new Processor(socket, null, 1, "udp", 0, 7L, "1", null);
        candidate.setUsername(ufrag);
        candidate.setPassword(password);
        // Receiving runs on its own thread, because the test thread is busy polling in check().
        new Thread(candidate.getSession()::receive).start();
        return candidate;
    }

    /** The peer answers checks as IceMediaStream does: XOR-mapped source, integrity with its password. */
    static void answerChecks(Processor peer, String password) {
        peer.addAuthHandler(new MessageSender() {
            @Override
            public void dispatch(Object request, Object candidate, Object source, Object wrapped) {
                // The response reuses the request's transaction id, so the checker can match it to
                // the check it sent.
                byte[] id = ((Message) request).getTransactionIdBytes();
                InetEndpoint from = (InetEndpoint) source;
                BindingResponse response = new BindingResponse(id, true);
                // Reflects the request's source address back. Both run on one loopback host, so
                // the mapped port equals the local socket's port.
                response.addAttribute(new XorMappedAddressAttribute(from.getIPAddress(), from.getPort(), id));
                // Integrity is keyed with the given password; a password other than the one in the
                // remote Request makes the check fail, as in the third test.
                response.addAttribute(new MessageIntegrityAttribute(CredentialDigests.hashBytes(password)));
                response.addAttribute(new FingerprintAttribute());
                peer.getSession().sendResponse(new ResponseContext(response, from));
            }
        });
    }

    CandidatePair check(ControlRole role, Processor local, Request remote, Request knownLocal, boolean nominationRequested) throws Exception {
        local.addResolveHandler(new FirstResultGroup() {
            @Override
            public Object firstResult(Object address, Object port) {
                // Returning the local Processor treats the mapped address as already known;
                // returning null forces the checker to learn a new candidate, as in the second
                // test.
                return knownLocal;
            }
        });
        local.addFunctionHandler(new ClientFactory() {
            @Override
            public Object create(Object pair) {
                return null;
            }
        });
        local.addPairHandler(new Callback2() {
            @Override
            public void invoke(Object pair) {
                // Records the pair this handler receives; in the first test it is the valid pair.
                events.add(pair);
            }
        });
        local.addCandidateCallbackHandler(new Callback2() {
            @Override
            public void invoke(Object candidate) {
                // Records a candidate learned from an unknown mapped address.
                events.add(candidate);
            }
        });
        local.addKeepAliveHandler(new MuteHandler() {
            @Override
            public void getContent() {
                // Marks the point where this handler ran; the first test expects it right after
                // the valid pair.
                events.add("nominated");
            }
        });
        CandidatePair pair = new CandidatePair(local, remote);
        pair.setControlRole(role);
        pair.setNominationRequested(nominationRequested);
        // Holds only this pair; poll() returns null once it is taken, so the checker gets no
        // further pairs.
        ConcurrentLinkedQueue<CandidatePair> queue = new ConcurrentLinkedQueue<>(List.of(pair));
        CandidateChecker checker = new CandidateChecker(role, 5, new ObjectFactory() {
            @Override
            public Object getContentBytes() {
                // Called by the checker to get its next pair; null means the queue is empty.
                return queue.poll();
            }
        }, new MuteHandler() {
            @Override
            public void getContent() {
                events.add("listener");
            }
        });
        checker.start();
        // At most 200 polls 25 ms apart, about 5 seconds, before the pair's current state is
        // returned as is.
        for (int i = 0; i < 200 && (pair.getState() == StreamState.Waiting || pair.getState() == StreamState.InProgress); i++)
            Thread.sleep(25);
        // Stopped before returning, so the checker does not keep running into the next test.
        checker.stop();
        return pair;
    }

    static Request remoteOf(Processor peer, String ufrag, String password) {
        Request remote = new Request(peer.getIPAddress(), peer.getPort(), 1, "udp", 0);
        remote.setUsername(ufrag);
        remote.setPassword(password);
        return remote;
    }

    @Test
    public void controllingCheckFindsAValidPairAndNominatesIt() throws Exception {
        Processor local = host("L", "localpass"), peer = host("R", "remotepass");
        answerChecks(peer, "remotepass");
        // The local Processor itself is passed as the known local candidate, so no new candidate
        // should be learned.
        CandidatePair pair = check(ControlRole.Controlling, local, remoteOf(peer, "R", "remotepass"), local, false);
        assertEquals(StreamState.Succeeded, pair.getState());
        CandidatePair valid = pair.getValidPair();
        assertTrue(valid.getValid() && valid.getNominated());
        assertSame(local, valid.getLocalCandidate());
        assertEquals(ControlRole.Controlling, valid.getControlRole());
        // The exact order: the valid pair first, then the "nominated" handler, then the checker's
        // listener.
        assertEquals(List.of(valid, "nominated", "listener"), events);
    }

    @Test
    public void unknownMappedAddressIsLearnedAsPeerReflexiveAndControlledWaitsForNomination() throws Exception {
        Processor local = host("L", "localpass"), peer = host("R", "remotepass");
        answerChecks(peer, "remotepass");
        // Controlled role with no known local candidate, so the mapped address must be learned.
        CandidatePair pair = check(ControlRole.Controlled, local, remoteOf(peer, "R", "remotepass"), null, false);
        assertEquals(StreamState.Succeeded, pair.getState());
        ForwardedMessage learned = (ForwardedMessage) events.get(0);
        // The learned candidate carries the port reflected by the peer, which is the local
        // socket's port.
        assertEquals(local.getPort(), learned.getPort());
        assertSame(learned, pair.getValidPair().getLocalCandidate());
        assertFalse(pair.getValidPair().getNominated());
        // Two events in all, with the learned candidate first.
        assertEquals(2, events.size());
    }

    @Test
    public void responseSignedWithAnotherPasswordFailsThePair() throws Exception {
        Processor local = host("L", "localpass"), peer = host("R", "remotepass");
        answerChecks(peer, "otherpass");
        assertEquals(StreamState.Failed, check(ControlRole.Controlling, local, remoteOf(peer, "R", "remotepass"), local, false).getState());
        // A rejected response triggers no handler at all.
        assertTrue(events.isEmpty());
    }

    /** A peer that is controlling too answers 487 Role Conflict: the checker does not retry it or switch role. */
    @Test
    public void roleConflictResponseFailsThePairWithoutNomination() throws Exception {
        Processor local = host("L", "localpass"), peer = host("R", "remotepass");
        peer.addAuthHandler(new MessageSender() {
            @Override
            public void dispatch(Object request, Object candidate, Object source, Object wrapped) {
                BindingResponse response = new BindingResponse(((Message) request).getTransactionIdBytes(), false);
                // Signed with the correct password, so the failure comes from the error attribute
                // and not from integrity.
                response.addAttribute(new ErrorAttribute(487, "Role Conflict"));
                response.addAttribute(new MessageIntegrityAttribute(CredentialDigests.hashBytes("remotepass")));
                response.addAttribute(new FingerprintAttribute());
                peer.getSession().sendResponse(new ResponseContext(response, (InetEndpoint) source));
            }
        });
        CandidatePair pair = check(ControlRole.Controlling, local, remoteOf(peer, "R", "remotepass"), local, false);
        assertEquals(StreamState.Failed, pair.getState());
        // The pair keeps its Controlling role after the conflict.
        assertEquals(ControlRole.Controlling, pair.getControlRole());
        assertTrue(events.isEmpty());
    }

    @After
    public void close() {
        for (SocketHandle socket : sockets)
            socket.close();
    }
}
