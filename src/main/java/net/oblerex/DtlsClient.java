/*
 * Runs the client side of the DTLS handshake over the queue transport that DtlsConnection builds.
 * connect passes the send callback to runHandshake, which calls handshake here with a Bouncy
 * Castle client. That client's hooks offer the configured version and the older ones down to DTLS
 * 1.0, the shared cipher list and the SRTP profiles. They also record the profile the server
 * answers with and check the server certificate through FingerprintVerifier. When the handshake
 * completes they export the SRTP keys.
 */
package net.oblerex;

import java.io.IOException;
import java.util.Hashtable;

import codec.binary.Callback2;
import org.bouncycastle.tls.DTLSClientProtocol;
import org.bouncycastle.tls.DTLSTransport;
import org.bouncycastle.tls.DatagramTransport;
import org.bouncycastle.tls.DefaultTlsClient;
import org.bouncycastle.tls.ProtocolVersion;
import org.bouncycastle.tls.TlsAuthentication;
import org.bouncycastle.tls.TlsExtensionsUtils;
import org.bouncycastle.tls.TlsSRTPUtils;
import org.bouncycastle.tls.TlsUtils;
import org.bouncycastle.tls.UseSRTPData;

/**
 * The active end of the DTLS key exchange. The server's certificate must match the expected
 * fingerprint; the local certificate is sent when the server asks for one.
 */
class DtlsClient extends DtlsConnection
{
    private final DtlsSettings version;

    public DtlsClient(License certificate, CipherSuite[] cipherSuites, DtlsSettings version, String hashAlgorithm, String fingerprint, ChannelOptions protocol)
    {
        super(certificate, cipherSuites, hashAlgorithm, fingerprint, protocol);
        this.version = version;
    }

    /** Runs the handshake, sending each outgoing datagram (a byte array) to sendCallback. */
    public boolean connect(Callback2 sendCallback)
    {
        return runHandshake(sendCallback);
    }

    @Override
    DTLSTransport handshake(DatagramTransport transport) throws IOException
    {
        // Blocks the calling thread until the handshake completes or throws; the protocol reads
        // and writes only through transport.
        return new DTLSClientProtocol().connect(new Client(), transport);
    }

    private class Client extends DefaultTlsClient
    {
        Client()
        {
            super(crypto);
        }

        @Override
        protected ProtocolVersion[] getSupportedVersions()
        {
            // The list runs from the configured version down to DTLS 1.0, so Dtls12 offers 1.2 and
            // then 1.0, while Dtls10 offers only 1.0.
            return toProtocolVersion(version).downTo(ProtocolVersion.DTLSv10);
        }

        @Override
        protected int[] getSupportedCipherSuites()
        {
            return tlsCipherSuites();
        }

        @Override
        public Hashtable getClientExtensions() throws IOException
        {
            Hashtable extensions = TlsExtensionsUtils.ensureExtensionsInitialised(super.getClientExtensions());
            // use_srtp is offered only when profiles were set, and always with an empty MKI.
            if (getSrtpProfiles() != null)
            {
                TlsSRTPUtils.addUseSRTPExtension(extensions, new UseSRTPData(getSrtpProfiles(), TlsUtils.EMPTY_BYTES));
            }
            return extensions;
        }

        @Override
        public void processServerExtensions(Hashtable serverExtensions) throws IOException
        {
            super.processServerExtensions(serverExtensions);
            UseSRTPData srtp = TlsSRTPUtils.getUseSRTPExtension(serverExtensions);
            // Only an answer that names exactly one profile is accepted; any other answer leaves
            // the selected cipher at 0, so exportKeys exports nothing.
            if (srtp != null && srtp.getProtectionProfiles().length == 1)
            {
                setSelectedCipher(srtp.getProtectionProfiles()[0]);
            }
        }

        public TlsAuthentication getAuthentication()
        {
            // A new verifier is built from the shared certificate, hash algorithm and fingerprint
            // each time the library asks.
            return new FingerprintVerifier(context, certificate, hashAlgorithm, fingerprint);
        }

        @Override
        public void notifyHandshakeComplete() throws IOException
        {
            super.notifyHandshakeComplete();
            // Keys are exported after the base class has finished, inside the handshake, so they
            // exist before runHandshake stores dtlsSession.
            exportKeys(context);
        }
    }
}
