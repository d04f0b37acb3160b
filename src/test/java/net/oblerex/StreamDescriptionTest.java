/*
 * Round-trips MediaDescription objects through describe/parseAll and compares every field that
 * describe should carry. It also checks that sctp's SDP form keeps the default key mode, that a
 * bad field value is dropped without losing its neighbours, and that the text "null" parses to
 * null.
 */
package net.oblerex;

import static org.junit.Assert.*;

import org.junit.Test;

/** Stream descriptions written by MediaDescription.describe and read back by parse/parseAll. */
public class StreamDescriptionTest {
    /**
     * Compares four MediaFormat fields one by one; any other field of MediaFormat is not checked.
     */
    static void assertSameFormats(MediaFormat[] expected, MediaFormat[] actual) {
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i].getPayloadType(), actual[i].getPayloadType());
            assertEquals(expected[i].getEncodingName(), actual[i].getEncodingName());
            assertEquals(expected[i].getClockRate(), actual[i].getClockRate());
            assertEquals(expected[i].getEncodingParameters(), actual[i].getEncodingParameters());
        }
    }

    @Test
    public void rtpAndSctpDescriptionsRoundTrip() {
        // Audio uses the array overload: two formats, two modes, an active key role and RTCP mux.
        MediaDescription audio = MediaDescription.createRtp(StreamType.Audio,
                new MediaFormat[] {new MediaFormat(111, "opus", 48000, "2"), new MediaFormat(0, "PCMU", 8000)},
                new EncryptionMode[] {EncryptionMode.Default, EncryptionMode.Aes128Weak});
        audio.setKeyMode(EncryptionRole.Active);
        audio.setRtcpMux(true);
        // Video uses the single-format, single-mode overload and a passive key role.
        MediaDescription video = MediaDescription.createRtp(StreamType.Video, new MediaFormat(96, "VP8", 90000),
                EncryptionMode.NullStrong);
        video.setKeyMode(EncryptionRole.Passive);
        // Sctp gets no key mode set, so its parsed key mode must come back as
        // EncryptionRole.Default.
        MediaDescription sctp = MediaDescription.createSctp();
        MediaDescription[] streams = {audio, video, sctp};

        // parseAll must keep the stream order, since index i is compared with streams[i].
        MediaDescription[] parsed = MediaDescription.parseAll(MediaDescription.describe(streams));
        assertEquals(3, parsed.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(streams[i].getType(), parsed[i].getType());
            assertEquals(streams[i].getProtocol(), parsed[i].getProtocol());
            assertSameFormats(streams[i].getFormats(), parsed[i].getFormats());
            // Modes are compared as whole arrays, in order.
            assertArrayEquals(streams[i].getEncryptionModes(), parsed[i].getEncryptionModes());
            assertEquals(streams[i].getKeyMode(), parsed[i].getKeyMode());
            assertEquals(streams[i].isRtcpMux(), parsed[i].isRtcpMux());
        }
        assertEquals(ChannelOptions.Sctp, parsed[2].getProtocol());
        assertEquals(EncryptionRole.Default, MediaDescription.parse(sctp.toSdp()).getKeyMode());
    }

    @Test
    public void malformedFieldIsDroppedByTheParser() {
        // The field listener swallows the parse error: the bad value leaves its field unset and
        // the other fields still apply.
        MediaDescription parsed = MediaDescription.parse(
                "{\"type\":\"audio\",\"rtpMode\":\"turbo\",\"encryptionRole\":\"passive\"}");
        assertEquals(StreamType.Audio, parsed.getType());
        // "turbo" is no valid rtpMode, so it stays null while encryptionRole "passive" still
        // parses.
        assertNull(parsed.getRtpMode());
        assertEquals(EncryptionRole.Passive, parsed.getKeyMode());
        // The JSON literal null yields a null array, not an empty one.
        assertNull(MediaDescription.parseAll("null"));
    }
}
