package net.oblerex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import host.ExtensionHost;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.junit.Test;

public class LinkExtensionTest {
    /** The README's run: options, two links passing offer, answer and candidates, RTP and RTCP, close, a bad offer. */
    @Test
    public void twoContextsThroughTheHostRunner() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("link-extension.txt"), StandardCharsets.UTF_8)) {
            ExtensionHost.run("net.oblerex.LinkExtension", "AdobeLink", in, new PrintStream(bytes, true, "UTF-8"));
        }
        String out = bytes.toString("UTF-8");
        for (String line : new String[] {
                "o getSuppressPrivateCandidates -> b:true", "o getSuppressPublicCandidates -> b:true",
                "o getSuppressRelayCandidates -> b:true", "o getRtpPortMin -> i:41000", "o getRtpPortMax -> i:41100",
                "o getRelayUsername -> \"ann\"", "o getRelayRealm -> \"example.org\"", "o getRelayPassword -> \"secret\"",
                "o getCandidateMode -> i:1", "o getEarlyCandidatesTimeout -> i:750",
                "o getServerAddresses -> [ \"stun:127.0.0.1:3478\" \"turn:127.0.0.1:3478\" ]",
                "b addRemoteCandidateInternal -> null", "a addRemoteCandidateInternal -> null",
                "a event \"onUp\"", "b event \"onUp\"",
                "b data x:80600001000000010000000201020304", "b data x:80c9000100000002",
                "a event \"closed\" \"\"", "a event \"onDown\"", "b event \"onDown\"",
                "c acceptInternal -> null", "Could not call Link.acceptInternal." }) {
            assertTrue(line + " in\n" + out, out.contains(line));
        }
        assertTrue(out, out.contains("o getStreams -> \"") && out.contains("opus"));
        assertFalse(out, Pattern.compile("(?m)^\\w+ error ").matcher(out).find());
    }

    @Test
    public void onlyTheLinkIdGetsAContext() {
        assertNull(new LinkExtension().createContext("AdobeAudio"));
    }
}
