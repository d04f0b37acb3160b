/*
 * Checks that each signalling message type, written to text and parsed back, keeps its content.
 * This covers offer and answer descriptions, an ICE candidate with its properties, a reject
 * reason, an error's message and a candidate list. It also checks the codec's mapping of known
 * encryption-mode tokens and its exception for an unknown role. The helpers build fixed
 * descriptions and candidates and compare descriptions by SDP, offer flag and tie-breaker.
 */
package net.oblerex;

import static org.junit.Assert.*;

import codec.binary.IntValue;
import org.junit.Test;

/** Signalling messages written as JSON and read back by SdpMessageCodec. */
public class SignallingCodecTest {
    static ErrorKind description(boolean offer) {
        ErrorKind description = new ErrorKind();
        description.setSdp("v=0\r\no=- 1 2 IN IP4 192.0.2.1\r\ns=-\r\n");
        description.setOffer(offer);
        // The tie-breaker holds a double quote, so the round trip checks that the writer escapes
        // it.
        description.setTieBreaker("abc\"1");
        return description;
    }

    static void assertSameDescription(ErrorKind expected, ErrorKind actual) {
        assertEquals(expected.getSdp(), actual.getSdp());
        assertEquals(expected.isOffer(), actual.isOffer());
        assertEquals(expected.getTieBreaker(), actual.getTieBreaker());
    }

    static IceCandidate candidate(int index) {
        IceCandidate candidate = new IceCandidate();
        // The index is appended to the port, so candidate(0) and candidate(1) use ports 50000 and
        // 50001 and stay distinct.
        candidate.setAttribute("candidate:1 1 udp 2122260223 192.0.2.1 5000" + index + " typ host");
        candidate.setProperties(new IntValue(index));
        return candidate;
    }

    @Test
    public void messagesRoundTrip() {
        OfferMessage offer = new OfferMessage(description(true));
        // Compared field by field through assertSameDescription.
        assertSameDescription(offer.getDescription(), OfferMessage.parse(offer.toText()).getDescription());

        AnswerMessage answer = new AnswerMessage();
        answer.setDescription(description(false));
        assertSameDescription(answer.getDescription(), AnswerMessage.parse(answer.toText()).getDescription());

        CandidateMessage message = new CandidateMessage();
        message.setDescription(candidate(0));
        IceCandidate parsed = CandidateMessage.parseSdp(message.toSdp()).getDescription2();
        // A freshly built candidate(0) must match the parsed attribute text.
        assertEquals(candidate(0).getAttribute(), parsed.getAttribute());
        assertEquals(0, parsed.getProperties().getValue());

        RejectReason reject = new RejectReason("busy");
        // parse reads the text written by toXmlString.
        assertEquals("busy", RejectReason.parse(reject.toXmlString()).getText());

        ErrorMessage error = new ErrorMessage();
        error.setError(new IllegalStateException("no route"));
        // Only the exception's message is compared after the round trip.
        assertEquals("no route", ErrorMessage.parse(error.encode()).getError().getMessage());

        IceCandidate[] candidates = {candidate(1), candidate(2)};
        // Formatting and parsing keep the list order, so index 1 is candidate(2).
        IceCandidate[] list = IceCandidate.parseAll(IceCandidate.formatCandidates(candidates));
        assertEquals(2, list.length);
        assertEquals(candidates[1].getAttribute(), list[1].getAttribute());
        assertEquals(2, list[1].getProperties().getValue());
    }

    @Test
    public void unknownEnumTokensThrow() {
        // The input is a JSON array: "aes128Strong" maps to Default and "null" to Null.
        assertArrayEquals(new EncryptionMode[] {EncryptionMode.Default, EncryptionMode.Null},
                SdpMessageCodec.parseEncryptionModes("[\"aes128Strong\",\"null\"]"));
        try {
            // The role is given as a quoted JSON string, and an unknown token throws with this
            // message.
            SdpMessageCodec.parseEncryptionRole("\"sideways\"");
            fail();
        } catch (Exception expected) {
            assertEquals("Unknown encryption role.", expected.getMessage());
        }
    }
}
