package net.oblerex;

import static org.junit.Assert.*;

import org.junit.Test;

/** The SDP text model: media sections and their typed attributes. */
public class SdpModelTest {
    static final String MEDIA = "m=audio 9 RTP/SAVPF 0 8 111\nc=IN IP4 192.0.2.1\nb=AS:64\nk=prompt\n"
            + "a=rtcp-mux\na=ptime:20\na=rtcp:9 IN IP4 192.0.2.1\na=ssrc:42 cname:abc\na=mid:audio\na=sendonly\n"
            + "a=setup:actpass\na=rtpmap:111 opus/48000/2\na=sctpmap:5000 webrtc-datachannel 1024\na=max-message-size:262144\n";

    @Test
    public void mediaSectionParsesAndWritesBack() {
        MediaDescription2 media = MediaDescription2.parse(MEDIA);
        assertEquals("RTP/SAVPF", media.getMedia().getProtocol());
        assertArrayEquals(new String[] {"0", "8", "111"}, media.getMedia().getFormats());
        assertEquals("192.0.2.1", media.getConnection().getAddress());
        assertTrue(media.getBandwidth() instanceof PromptAttribute);
        SdpAttribute[] attributes = media.getMediaAttributes();
        assertTrue(attributes[0] instanceof RtcpMuxAttribute);
        assertEquals(20, ((LongAttribute) attributes[1]).getValue());
        assertEquals(9, ((ConnectionAttribute) attributes[2]).getTtl());
        assertEquals("cname", ((NamedAttribute) attributes[3]).getName());
        assertTrue(attributes[5] instanceof SendOnlyAttribute);
        assertEquals(SetupRoles.getActpass(), ((TextAttribute) attributes[6]).getValue());
        MediaFormatAttribute format = (MediaFormatAttribute) attributes[7];
        assertEquals(111, format.getPayloadType());
        assertEquals(48000, format.getClockRate());
        assertEquals("2", format.getEncodingParameters());
        assertEquals(1024, ((SctpAttribute) attributes[8]).getStreamCount());
        assertEquals(262144, ((SctpMessageSizeAttribute) attributes[9]).getMaxMessageSize());
        assertEquals(MEDIA, media.toString());
        assertEquals("a=recvonly a=ssrc:7 cname:x a=rtpmap:0 PCMU/8000", new RecvOnlyAttribute() + " " + new NamedAttribute(7, "cname", "x")
            + " " + new MediaFormatAttribute(0, "PCMU", 8000, null));
        assertEquals("application", MediaTypes.nameOf(MediaTypes.typeOf("application")));
    }

    @Test
    public void malformedLines() {
        // Lines of an unknown kind are skipped; a bad typed value throws from its parser.
        assertEquals(1, MediaDescription2.parse("m=video 9 RTP/AVP 96\nx=junk\na=sendonly").getMediaAttributes().length);
        assertNull(MediaDescription2.parse("a=sendonly\nm=video 9 RTP/AVP 96"));
        try {
            MediaDescription2.parse("m=audio 9 RTP/AVP 0\na=ptime:twenty");
            fail();
        } catch (NumberFormatException expected) {
        }
        try {
            new SessionDescription(new Origin("192.0.2.1")).addMediaAttribute(SdpAttribute.parse("a=ptime:20"));
            fail();
        } catch (Exception expected) {
            assertEquals("Attribute is media-only.", expected.getMessage());
        }
    }
}
