package net.oblerex;

import static org.junit.Assert.*;

import org.junit.Test;

public class IceSdpAttributeTest
{
    @Test
    public void candidateAndCryptoLinesParseAndWriteBack()
    {
        String line = "a=candidate:1 2 udp 2130706431 192.168.1.5 5001 typ srflx raddr 10.0.0.2 rport 6001";
        CandidateAttribute candidate = (CandidateAttribute) SdpAttribute.parse(line);
        assertEquals(2, candidate.getComponent());
        assertEquals("192.168.1.5", candidate.getAddress());
        assertEquals(5001, candidate.getPort());
        assertEquals("srflx", candidate.getType());
        assertEquals(6001, candidate.getRelatedPort());
        assertEquals(line, candidate.toString());

        byte[] key = new byte[16], salt = new byte[14];
        key[0] = 7; salt[13] = 9;
        String crypto = new CryptoAttribute(1, "AES_CM_128_HMAC_SHA1_80").setKeyAndSalt(key, salt).toString();
        CryptoAttribute parsed = (CryptoAttribute) SdpAttribute.parse(crypto);
        assertArrayEquals(key, parsed.getKey());
        assertArrayEquals(salt, parsed.getSalt());
        assertEquals("AES_CM_128_HMAC_SHA1_80", parsed.getCryptoSuite());
    }

    @Test
    public void fingerprintLineCarriesTheCertificateHash()
    {
        CryptoContext context = CryptoContext.generate();
        String fingerprint = context.getCertificateDetails().getFingerprint();
        assertTrue(fingerprint, fingerprint.matches("([0-9A-F]{2}:){31}[0-9A-F]{2}"));
        IceCredentialsAttribute attribute = (IceCredentialsAttribute) SdpAttribute.parse(new IceCredentialsAttribute("sha-256", fingerprint).toString());
        assertEquals("sha-256", attribute.getPassword());
        assertEquals(fingerprint, attribute.getUfrag());
    }

    @Test
    public void mediaSectionAttributesParseToTheirTypesAndWriteBack()
    {
        String section = "m=audio 1 RTP/SAVPF 111\na=rtcp:1 IN IP4 0.0.0.0\na=sendonly\na=rtcp-mux\na=setup:actpass\n"
            + "a=rtpmap:111 opus/48000/2\na=sctpmap:5000 webrtc-datachannel 1024\na=max-message-size:262144\n";
        MediaDescription2 media = MediaDescription2.parse(section);
        SdpAttribute[] attributes = media.getMediaAttributes();
        assertTrue(attributes[1] instanceof SendOnlyAttribute);
        assertTrue(attributes[2] instanceof RtcpMuxAttribute);
        assertEquals(SetupRoles.getActpass(), ((TextAttribute) attributes[3]).getValue());
        MediaFormatAttribute format = (MediaFormatAttribute) attributes[4];
        assertEquals(111, format.getPayloadType());
        assertEquals(48000, format.getClockRate());
        assertEquals("2", format.getEncodingParameters());
        assertEquals(1024, ((SctpAttribute) attributes[5]).getStreamCount());
        assertEquals(262144, ((SctpMessageSizeAttribute) attributes[6]).getMaxMessageSize());
        assertEquals(section, media.toString());
        assertEquals("a=recvonly a=ssrc:7 cname:x a=rtpmap:0 PCMU/8000", new RecvOnlyAttribute() + " " + new NamedAttribute(7, "cname", "x")
            + " " + new MediaFormatAttribute(0, "PCMU", 8000, null));
        assertEquals(EncryptionMode.Aes128Weak, CryptoSuiteNames.toEncryptionMode(CryptoSuiteNames.toSuiteName(EncryptionMode.Aes128Weak)));
    }
}
