package net.oblerex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.ExtensionHost;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.junit.Test;

public class LinkExtensionRunTest {
    /** The README's second run: two links passing offer, answer and candidates, RTP and RTCP, close. */
    @Test
    public void twoContextsThroughTheHostRunner() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("link-extension.txt"), StandardCharsets.UTF_8)) {
            ExtensionHost.run("net.oblerex.LinkExtension", "AdobeLink", in, new PrintStream(bytes, true, "UTF-8"));
        }
        String out = bytes.toString("UTF-8");
        for (String line : new String[] {
                "b addRemoteCandidateInternal -> null", "a addRemoteCandidateInternal -> null",
                "a event \"onUp\"", "b event \"onUp\"",
                "b data x:80600001000000010000000201020304", "b data x:80c9000100000002",
                "a event \"closed\" \"\"", "a event \"onDown\"", "b event \"onDown\"" }) {
            assertTrue(line + " in\n" + out, out.contains(line));
        }
        assertFalse(out, Pattern.compile("(?m)^\\w+ error ").matcher(out).find());
    }
}
