package net.oblerex;

import codec.binary.AttributeMap;

/**
 * The configuration of a link (BaseLink): servers and relay credentials, port ranges, which
 * candidate kinds are left out, candidate mode and timeouts, the DTLS certificate and encryption
 * modes, socket buffers and SCTP limits. Every value has a default and is read when the link
 * creates or accepts.
 */
public abstract class LinkBase extends AttributeMap
{
    private Object context;
    private String[] serverAddresses = new String[0];
    private String[] relayUsernames;
    private String[] relayPasswords;
    private String[] relayRealms;
    private int rtpPortMin = 0;
    private int rtpPortMax = 65535;
    private int sctpPortMin = 0;
    private int sctpPortMax = 65535;
    private boolean privateCandidateDisabled = false;
    private boolean publicCandidateDisabled = false;
    private boolean relayCandidateDisabled = false;
    private CandidateMode candidateMode = CandidateMode.Default;
    private int candidateTimeout = 5000;
    private int connectTimeout = 10000;
    private int keepAliveInterval = 2500;
    private int stunRequestTimeout = 500;
    private int stunRetransmitCount = 7;
    private License dtlsCertificate;
    private RsaKey dtlsPrivateKey;
    private EncryptionMode[] encryptionModes = new EncryptionMode[] { EncryptionMode.Default };
    private int sendBufferSize = 65536;
    private int receiveBufferSize = 65536;
    private int sctpMaxMessageSize = 65536;
    private int sctpStreamCount = 1024;
    private int sctpTimeout = 30000;
    private boolean traceEnabled = false;
    private int dscpValue = 0;

    /**
     * The object handed to the link's event handlers as their user data.
     */
    public Object getContext()
    {
        return this.context;
    }

    /**
     * The STUN/TURN servers used to gather candidates (host:port).
     */
    public String[] getServerAddresses()
    {
        return this.serverAddresses;
    }

    public void setServerAddresses(String[] value)
    {
        this.serverAddresses = value;
    }

    /**
     * The relay (TURN) usernames, one per server address.
     */
    public String[] getRelayUsernames()
    {
        return this.relayUsernames;
    }

    public void setRelayUsernames(String[] value)
    {
        this.relayUsernames = value;
    }

    /**
     * The relay (TURN) passwords, one per server address.
     */
    public String[] getRelayPasswords()
    {
        return this.relayPasswords;
    }

    public void setRelayPasswords(String[] value)
    {
        this.relayPasswords = value;
    }

    /**
     * The relay (TURN) realms, one per server address.
     */
    public String[] getRelayRealms()
    {
        return this.relayRealms;
    }

    public void setRelayRealms(String[] value)
    {
        this.relayRealms = value;
    }

    /**
     * The lowest local port for RTP streams (0: any).
     */
    public int getRtpPortMin()
    {
        return this.rtpPortMin;
    }

    public void setRtpPortMin(int value)
    {
        this.rtpPortMin = value;
    }

    /**
     * The highest local port for RTP streams.
     */
    public int getRtpPortMax()
    {
        return this.rtpPortMax;
    }

    public void setRtpPortMax(int value)
    {
        this.rtpPortMax = value;
    }

    /**
     * The lowest local port for SCTP streams (0: any).
     */
    public int getSctpPortMin()
    {
        return this.sctpPortMin;
    }

    /**
     * The highest local port for SCTP streams.
     */
    public int getSctpPortMax()
    {
        return this.sctpPortMax;
    }

    /**
     * Whether host (private address) candidates are left out.
     */
    public boolean isPrivateCandidateDisabled()
    {
        return this.privateCandidateDisabled;
    }

    public void setPrivateCandidateDisabled(boolean value)
    {
        this.privateCandidateDisabled = value;
    }

    /**
     * Whether server-reflexive (public address) candidates are left out.
     */
    public boolean isPublicCandidateDisabled()
    {
        return this.publicCandidateDisabled;
    }

    public void setPublicCandidateDisabled(boolean value)
    {
        this.publicCandidateDisabled = value;
    }

    /**
     * Whether relayed candidates are left out.
     */
    public boolean isRelayCandidateDisabled()
    {
        return this.relayCandidateDisabled;
    }

    public void setRelayCandidateDisabled(boolean value)
    {
        this.relayCandidateDisabled = value;
    }

    /**
     * Whether candidates are sent early (trickled) or late (in the offer/answer).
     */
    public CandidateMode getCandidateMode()
    {
        return this.candidateMode;
    }

    public void setCandidateMode(CandidateMode value)
    {
        this.candidateMode = value;
    }

    /**
     * Milliseconds to wait for early candidates.
     */
    public int getCandidateTimeout()
    {
        return this.candidateTimeout;
    }

    public void setCandidateTimeout(int value)
    {
        this.candidateTimeout = value;
    }

    /**
     * Milliseconds the connectivity checks may take before the link fails.
     */
    public int getConnectTimeout()
    {
        return this.connectTimeout;
    }

    /**
     * Milliseconds between keep-alives on a connected pair.
     */
    public int getKeepAliveInterval()
    {
        return this.keepAliveInterval;
    }

    /**
     * Milliseconds before a STUN request is first resent.
     */
    public int getStunRequestTimeout()
    {
        return this.stunRequestTimeout;
    }

    /**
     * How many times a STUN request is sent before it times out.
     */
    public int getStunRetransmitCount()
    {
        return this.stunRetransmitCount;
    }

    /**
     * The DTLS certificate (generated when null).
     */
    public License getDtlsCertificate()
    {
        return this.dtlsCertificate;
    }

    /**
     * The private key of the DTLS certificate.
     */
    public RsaKey getDtlsPrivateKey()
    {
        return this.dtlsPrivateKey;
    }

    /**
     * The encryption modes offered, most preferred first.
     */
    public EncryptionMode[] getEncryptionModes()
    {
        return this.encryptionModes;
    }

    /**
     * The socket send buffer size in bytes.
     */
    public int getSendBufferSize()
    {
        return this.sendBufferSize;
    }

    /**
     * The socket receive buffer size in bytes.
     */
    public int getReceiveBufferSize()
    {
        return this.receiveBufferSize;
    }

    /**
     * The largest SCTP message in bytes.
     */
    public int getSctpMaxMessageSize()
    {
        return this.sctpMaxMessageSize;
    }

    /**
     * The number of SCTP streams each way.
     */
    public int getSctpStreamCount()
    {
        return this.sctpStreamCount;
    }

    /**
     * Milliseconds an SCTP message may wait for its acknowledgement.
     */
    public int getSctpTimeout()
    {
        return this.sctpTimeout;
    }

    /**
     * Whether the link writes trace logs.
     */
    public boolean getTraceEnabled()
    {
        return this.traceEnabled;
    }

    /**
     * The DSCP value set on outgoing packets.
     */
    public int getDscpValue()
    {
        return this.dscpValue;
    }

    /**
     * The relay username when one credential serves every server.
     */
    public String getRelayUsername()
    {
        return first(this.relayUsernames);
    }

    public void setRelayUsername(String value)
    {
        this.relayUsernames = new String[] { value };
    }

    public String getRelayPassword()
    {
        return first(this.relayPasswords);
    }

    public void setRelayPassword(String value)
    {
        this.relayPasswords = new String[] { value };
    }

    public String getRelayRealm()
    {
        return first(this.relayRealms);
    }

    public void setRelayRealm(String value)
    {
        this.relayRealms = new String[] { value };
    }

    private static String first(String[] values)
    {
        return values == null || values.length == 0 ? null : values[0];
    }

    private MediaDescription[] mediaDescriptions = new MediaDescription[0];
    public MediaDescription[] getMediaDescriptions() { return this.mediaDescriptions; }
    public void setMediaDescriptions(MediaDescription[] value) { this.mediaDescriptions = value; }

    // The DTLS handshake settings the ICE agent hands each stream (SessionConfig's defaults).
    private CipherSuite[] dtlsCipherSuites = new CipherSuite[] { CipherSuite.Aes128Sha, CipherSuite.DhRsaAes128Sha, CipherSuite.EcdhRsaAes128Sha, CipherSuite.DheRsaAes128Sha, CipherSuite.EcdheRsaAes128Sha, CipherSuite.EcdheEcdsaAes128Sha };
    private DtlsSettings dtlsMinVersion = DtlsSettings.Dtls10;
    private DtlsSettings dtlsMaxVersion = DtlsSettings.Dtls12;
    private DtlsSettings dtlsVersion = DtlsSettings.Dtls10;
    public CipherSuite[] getDtlsCipherSuites() { return this.dtlsCipherSuites; }
    /** The lowest version a DTLS server side accepts. */
    public DtlsSettings getDtlsMinVersion() { return this.dtlsMinVersion; }
    /** The highest version a DTLS server side accepts. */
    public DtlsSettings getDtlsMaxVersion() { return this.dtlsMaxVersion; }
    /** The version a DTLS client side offers. */
    public DtlsSettings getDtlsVersion() { return this.dtlsVersion; }
}
