/*
 * Runs the server side of the DTLS handshake over the queue transport that DtlsConnection builds.
 * accept passes the send callback to runHandshake, which calls handshake here with a Bouncy Castle
 * server. That server's hooks offer the versions between the configured minimum and maximum and
 * the shared cipher list. They also choose an SRTP profile from the client's offer, sign with the
 * local certificate, and request and check the client's certificate. When the handshake completes
 * they export the SRTP keys. processClientExtensions must run before getServerExtensions, because
 * the answer repeats the profile and MKI stored there.
 */
package net.oblerex;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import codec.binary.Callback2;
import org.bouncycastle.tls.Certificate;
import org.bouncycastle.tls.CertificateRequest;
import org.bouncycastle.tls.CertificateStatus;
import org.bouncycastle.tls.DTLSServerProtocol;
import org.bouncycastle.tls.DTLSTransport;
import org.bouncycastle.tls.DatagramTransport;
import org.bouncycastle.tls.DefaultTlsServer;
import org.bouncycastle.tls.ProtocolVersion;
import org.bouncycastle.tls.TlsCredentialedSigner;
import org.bouncycastle.tls.TlsExtensionsUtils;
import org.bouncycastle.tls.TlsSRTPUtils;
import org.bouncycastle.tls.TlsServerCertificate;
import org.bouncycastle.tls.TlsUtils;
import org.bouncycastle.tls.UseSRTPData;
import org.bouncycastle.util.Arrays;

/**
 * The passive end of the DTLS key exchange. It asks the client for its certificate, which must
 * match the expected fingerprint, and picks the first SRTP profile of the client's list that it
 * offers too.
 */
class DtlsServer extends DtlsConnection
{
    private final DtlsSettings minimumVersion;
    private final DtlsSettings maximumVersion;
    private UseSRTPData clientSrtp;

    public DtlsServer(License certificate, CipherSuite[] cipherSuites, DtlsSettings minimumVersion, DtlsSettings maximumVersion, String hashAlgorithm, String fingerprint, ChannelOptions protocol)
    {
        super(certificate, cipherSuites, hashAlgorithm, fingerprint, protocol);
        this.minimumVersion = minimumVersion;
        this.maximumVersion = maximumVersion;
    }

    /** Runs the handshake, sending each outgoing datagram (a byte array) to sendCallback. */
    public boolean accept(Callback2 sendCallback)
    {
        return runHandshake(sendCallback);
    }

    @Override
    DTLSTransport handshake(DatagramTransport transport) throws IOException
    {
        return new DTLSServerProtocol().accept(new Server(), transport);
    }

    private class Server extends DefaultTlsServer
    {
        Server()
        {
            super(crypto);
        }

        @Override
        protected ProtocolVersion[] getSupportedVersions()
        {
            // A maximum of Dtls12 with a minimum of Dtls10 offers 1.2 and then 1.0; equal settings
            // offer a single version.
            return toProtocolVersion(maximumVersion).downTo(toProtocolVersion(minimumVersion));
        }

        @Override
        protected int[] getSupportedCipherSuites()
        {
            return tlsCipherSuites();
        }

        @Override
        public void processClientExtensions(Hashtable clientExtensions) throws IOException
        {
            super.processClientExtensions(clientExtensions);
            UseSRTPData offered = TlsSRTPUtils.getUseSRTPExtension(clientExtensions);
            // Without a client offer or local profiles, nothing is chosen, the selected cipher
            // stays 0 and no keys are exported.
            if (offered != null && getSrtpProfiles() != null)
            {
                // The client's list is walked in its own order, so its preference wins; for
                // example, client [2, 1] with local [1, 2] picks 2.
                for (int profile : offered.getProtectionProfiles())
                {
                    if (Arrays.contains(getSrtpProfiles(), profile))
                    {
                        setSelectedCipher(profile);
                        // The offer is kept so that getServerExtensions can echo the client's MKI.
                        clientSrtp = offered;
                        break;
                    }
                }
            }
        }

        @Override
        public Hashtable getServerExtensions() throws IOException
        {
            Hashtable extensions = TlsExtensionsUtils.ensureExtensionsInitialised(super.getServerExtensions());
            // The extension is added only when a profile was chosen, and it carries just that one
            // profile, as DtlsClient requires.
            if (clientSrtp != null)
            {
                TlsSRTPUtils.addUseSRTPExtension(extensions, new UseSRTPData(new int[] { getSelectedCipher() }, clientSrtp.getMki()));
            }
            return extensions;
        }

        @Override
        protected TlsCredentialedSigner getRSASignerCredentials() throws IOException
        {
            // The credentials use the signature algorithms the client listed in this handshake.
            return signerCredentials(context, context.getSecurityParametersHandshake().getClientSigAlgs());
        }

        @Override
        public CertificateRequest getCertificateRequest() throws IOException
        {
            // Only versions that allow the signature_algorithms extension (DTLS 1.2) get the
            // library's default list; DTLS 1.0 gets null.
            Vector algorithms = TlsUtils.isSignatureAlgorithmsExtensionAllowed(context.getServerVersion())
                ? TlsUtils.getDefaultSupportedSignatureAlgorithms(context) : null;
            // Certificate type 1 asks the client for an RSA signing certificate.
            return new CertificateRequest(new short[] { 1 }, algorithms, null);
        }

        /** The client's certificate goes through the same fingerprint check as the server's. */
        @Override
        public void notifyClientCertificate(final Certificate clientCertificate) throws IOException
        {
            // The client certificate is wrapped as a server certificate so the verifier's server
            // check can be reused, with no status; an exception from that check fails the
            // handshake.
            new FingerprintVerifier(context, certificate, hashAlgorithm, fingerprint).notifyServerCertificate(new TlsServerCertificate()
            {
                public Certificate getCertificate() { return clientCertificate; }
                public CertificateStatus getCertificateStatus() { return null; }
                public CertificateStatus getCertificateStatusAt(int index) { return null; }
            });
        }

        @Override
        public void notifyHandshakeComplete() throws IOException
        {
            super.notifyHandshakeComplete();
            // As on the client side, keys are exported only after the base class has finished.
            exportKeys(context);
        }
    }
}
