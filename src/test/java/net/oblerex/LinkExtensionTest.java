/*
 * Drives LinkExtension through the host runner with a script resource and checks the text
 * transcript, then checks which id gets a context. The runner reads commands from the resource and
 * writes one line per call into a UTF-8 buffer. The test then searches that buffer for each
 * expected getter result, the failed accept, a stream line naming opus, and the absence of any
 * error line.
 */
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
    /** The README's first run: each option set and read back, then an unparsable offer. */
    @Test
    public void optionsAndABadOfferThroughTheHostRunner() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The reader is closed by try-with-resources; the PrintStream is created with autoflush so
        // every line is in the buffer before it is turned into a string.
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("link-options.txt"), StandardCharsets.UTF_8)) {
            ExtensionHost.run("net.oblerex.LinkExtension", "AdobeLink", in, new PrintStream(bytes, true, "UTF-8"));
        }
        String out = bytes.toString("UTF-8");
        for (String line : new String[] {
                "o getSuppressPrivateCandidates -> b:true", "o getSuppressPublicCandidates -> b:true",
                "o getSuppressRelayCandidates -> b:true", "o getRtpPortMin -> i:41000", "o getRtpPortMax -> i:41100",
                "o getRelayUsername -> \"ann\"", "o getRelayRealm -> \"example.org\"", "o getRelayPassword -> \"secret\"",
                "o getCandidateMode -> i:1", "o getEarlyCandidatesTimeout -> i:750",
                "o getServerAddresses -> [ \"stun:127.0.0.1:3478\" \"turn:127.0.0.1:3478\" ]",
                "c acceptInternal -> null", "Could not call Link.acceptInternal." }) {
            // The failure message carries the whole transcript, so a missing line can be found by
            // reading it.
            assertTrue(line + " in\n" + out, out.contains(line));
        }
        assertTrue(out, out.contains("o getStreams -> \"") && out.contains("opus"));
        // (?m) makes ^ match at every line start, so any line that begins with a word followed by
        // " error " fails the test.
        assertFalse(out, Pattern.compile("(?m)^\\w+ error ").matcher(out).find());
    }

    @Test
    public void onlyTheLinkIdGetsAContext() {
        // Any id other than the link id yields null rather than a context.
        assertNull(new LinkExtension().createContext("AdobeAudio"));
    }
}
