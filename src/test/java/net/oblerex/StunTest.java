/*
 * Exercises STUN pieces against one local coturn shared by the whole class. It covers
 * PublicAddressFinder bindings with and without long-term credentials, a timeout against a port
 * nothing answers, message encode/parse with integrity and fingerprint checks, error-code mapping,
 * and request sending through MessageBroker and MessageChannel. Every asynchronous result lands in
 * an Outcome queue that the test polls with a time limit. A missing callback therefore fails as a
 * null result instead of hanging the run.
 */
package net.oblerex;

import static org.junit.Assert.*;

import codec.binary.Callback2;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** STUN messages, error mapping and PublicAddressFinder against Debian's coturn on 127.0.0.1. */
public class StunTest {
    /**
     * Started once in startCoturn and stopped in stopCoturn; every test uses its port.
     */
    static Coturn server;
    static int port;

    @BeforeClass
    public static void startCoturn() throws Exception {
        server = new Coturn();
        port = server.port;
    }

    @AfterClass
    public static void stopCoturn() throws Exception {
        // server stays null when the Coturn constructor throws, so the check avoids a second error
        // on teardown.
        if (server != null)
            server.stop();
    }

    /**
     * Used where a test needs a port that no server answers.
     */
    static int freePort() {
        return Coturn.freePort();
    }

    /**
     * One instance serves as success, error, timeout or sent handler alike; each invoke queues its
     * argument, and ArrayBlockingQueue.add throws once 16 results are waiting unread.
     */
    static class Outcome extends Callback2 {
        final BlockingQueue<Object> results = new ArrayBlockingQueue<>(16);

        @Override
        public void invoke(Object argument) {
            results.add(argument);
        }
    }

    static Object find(ClientConfig config) throws Exception {
        Outcome outcome = new Outcome();
        config.setSuccessCallback(outcome);
        config.setErrorCallback(outcome);
        new PublicAddressFinder(config).sendToAllInterfaces();
        // Success and error both arrive here, so callers tell them apart by type; after 20 seconds
        // with nothing, poll gives null and the assert fails.
        Object result = outcome.results.poll(20, TimeUnit.SECONDS);
        assertNotNull("no outcome", result);
        return result;
    }

    static void assertMapped(Object result) {
        // Turns an error outcome into a test failure that carries the reported error.
        if (result instanceof ErrorInfo)
            throw new AssertionError(((ErrorInfo) result).getError());
        MappedAddressInfo info = (MappedAddressInfo) result;
        // Against a loopback server the mapped address must be one of this host's IPv4 interface
        // addresses; the message shows the address when it is not.
        assertTrue(info.getMappedAddress(), Arrays.asList(IpAddressParser.getInterfaceAddresses(AddressFamily.IPv4)).contains(info.getMappedAddress()));
        assertTrue(info.getMappedPort() >= 1024);
    }

    @Test
    public void bindingReportsTheMappedAddress() throws Exception {
        assertMapped(find(new ClientConfig("127.0.0.1", port)));
    }

    @Test
    public void longTermCredentialsAnswerTheChallenge() throws Exception {
        ClientConfig config = new ClientConfig("127.0.0.1", port);
        // The same long-term user and password TurnRelayTest answers coturn's challenge with.
        config.setUsername("test");
        config.setPassword("secret");
        MappedAddressInfo info = (MappedAddressInfo) find(config);
        assertMapped(info);
        assertEquals("test", info.getUsername());
    }

    @Test
    public void nothingListeningReachesTheErrorCallback() throws Exception {
        ClientConfig config = new ClientConfig("127.0.0.1", freePort());
        // A 300 ms timeout makes "Check timed out." arrive well inside the 20-second poll.
        config.setTimeouts(300);
        Object result = find(config);
        assertEquals("Check timed out.", ((ErrorInfo) result).getError().getMessage());
    }

    /**
     * Builds a binding request with username, fingerprint and message-integrity attributes, the
     * integrity keyed with key, and returns the encoded bytes.
     */
    static byte[] signedRequest(byte[] key) {
        BindingRequest request = new BindingRequest();
        request.addAttribute(new UsernameAttribute2("alice:bob"));
        request.addAttribute(new FingerprintAttribute());
        request.addAttribute(new MessageIntegrityAttribute(key));
        return request.encode();
    }

    @Test
    public void signedMessageParsesBackAndAChangedByteFailsTheChecks() {
        byte[] key = CredentialDigests.hashBytes("password");
        byte[] raw = signedRequest(key);
        Message parsed = Message.parse(raw);
        assertTrue(parsed instanceof BindingRequest);
        assertEquals("alice:bob", parsed.getDataAttribute().getUsername());
        // setZeroIpv6Bytes returns true only for the key the message was signed with, as the next
        // check with another key shows.
        assertTrue(parsed.getMessageIntegrityAttribute().setZeroIpv6Bytes(key));
        assertFalse(parsed.getMessageIntegrityAttribute().setZeroIpv6Bytes(CredentialDigests.hashBytes("other")));
        assertNotNull(parsed.getFingerprintAttribute());

        // The STUN header is 20 bytes and the attribute header 4, so the username value starts at
        // byte 24 and byte 25 is its second character; integrity fails and no fingerprint
        // attribute is returned.
        raw[25] ^= 1; // inside the username
        Message changed = Message.parse(raw);
        assertFalse(changed.getMessageIntegrityAttribute().setZeroIpv6Bytes(key));
        assertNull(changed.getFingerprintAttribute());
    }

    @Test
    public void errorResponsesMapToTheirExceptions() {
        ResponseMessage response = new ResponseMessage(Message.generateTransactionId(), false);
        // Error code 438 is read back through getRealmAttribute, and the nonce "n0nce" through the
        // exception's getNonce.
        response.addAttribute(new ErrorAttribute(438, "Stale Nonce"));
        response.addAttribute(new IceControlledAttribute("n0nce"));
        response.addAttribute(new AlternateServerAttribute2("example.org"));
        Message parsed = Message.parse(response.encode());
        assertEquals(MessageType.ErrorResponse, parsed.getMessageType());
        // fromCode(438) builds a NonceRealmException; codeForType maps its class back to 438, and
        // an unmapped 499 gives null.
        ErrorMapper error = ErrorMapper.fromCode(parsed.getRealmAttribute().getCode(), parsed);
        assertEquals("Stale Nonce", error.getMessage());
        assertEquals("n0nce", ((NonceRealmException) error).getNonce().getValue());
        assertEquals(438, ErrorMapper.codeForType(error.getClass()));
        assertNull(ErrorMapper.fromCode(499, parsed));
    }

    static RequestContext bindingTo(int serverPort, Outcome outcome) {
        // Two attempts per request; the "tag" value must come back on both the result and the
        // failure.
        RequestContext request = new RequestContext(new BindingRequest(), new InetEndpoint("127.0.0.1", serverPort));
        request.setAttempts(2);
        request.setErrorHandler(outcome); // the engines hand the matched response to the error handler
        request.setTimeoutHandler(outcome); // and a failure to the timeout handler
        request.putValue("tag", "t");
        return request;
    }

    @Test
    public void brokerGetsTheResponseAndTimesOutWithoutAServer() throws Exception {
        codec.binary.SocketHandle socket = new codec.binary.SocketHandle();
        socket.bind("127.0.0.1", 0);
        // The broker uses an ephemeral loopback socket and reads it on its own thread, so
        // responses arrive while this thread waits on the queue.
        MessageBroker broker = new MessageBroker(socket, null, null);
        broker.setResponseSendHandler(new codec.binary.MessageSender()); // a Processor installs its own
        broker.start();
        new Thread(broker::receive).start();
        Outcome outcome = new Outcome();
        broker.send(bindingTo(port, outcome));
        ExtendedResult result = (ExtendedResult) outcome.results.poll(10, TimeUnit.SECONDS);
        assertTrue(result.getResponse() instanceof BindingResponse);
        assertEquals("t", result.getValue("tag"));

        // Nothing answers this port, so after its two attempts the request fails with "Request
        // timed out." and still carries its tag.
        broker.send(bindingTo(freePort(), outcome));
        FailedResult failure = (FailedResult) outcome.results.poll(10, TimeUnit.SECONDS);
        assertEquals("Request timed out.", failure.getError().getMessage());
        assertEquals("t", failure.getValue("tag"));
        // The broker stops before its socket closes.
        broker.stop();
        socket.close();
    }

    @Test
    public void channelGetsTheResponseAndFailsOnAClosedSocket() throws Exception {
        DatagramEndpoint socket = new DatagramEndpoint();
        socket.connect("127.0.0.1", port);
        MessageChannel channel = new MessageChannel(null, socket, null);
        channel.setResponseHandler(new codec.binary.CompositeHandler());
        // The sent handler gets its own Outcome, whose queue the test never reads.
        channel.setRequestSentHandler(new Outcome());
        channel.start();
        Outcome outcome = new Outcome();
        channel.sendRequest(bindingTo(port, outcome));
        ExtendedResult result = (ExtendedResult) outcome.results.poll(10, TimeUnit.SECONDS);
        assertTrue(result.getResponse() instanceof BindingResponse);

        // Sending on the closed socket fails at once, and the failure reaches the same timeout
        // handler.
        socket.close();
        channel.sendRequest(bindingTo(port, outcome));
        FailedResult failure = (FailedResult) outcome.results.poll(10, TimeUnit.SECONDS);
        assertEquals("Could not send request. Socket closed.", failure.getError().getMessage());
    }
}
