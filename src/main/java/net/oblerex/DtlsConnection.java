/*
 * Runs DTLS over an in-memory datagram transport. receive queues datagrams from the peer, and
 * QueueTransport polls that queue for the library. Outgoing records go through a DtlsPacketSender
 * to the send callback. runHandshake blocks in the subclass's handshake, stores the session and,
 * if a receive handler is already set, starts a daemon reader thread. The subclasses' hooks record
 * the agreed SRTP profile and call exportKeys on completion. One closed flag, shared by close, the
 * transport and the reader, ends everything.
 */
package net.oblerex;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import codec.binary.ArrayCopy;
import codec.binary.Callback2;
import codec.binary.Log;
import org.bouncycastle.tls.CertificateRequest;
import org.bouncycastle.tls.DTLSTransport;
import org.bouncycastle.tls.DatagramTransport;
import org.bouncycastle.tls.ExporterLabel;
import org.bouncycastle.tls.ProtocolVersion;
import org.bouncycastle.tls.TlsContext;
import org.bouncycastle.tls.TlsCredentialedSigner;
import org.bouncycastle.tls.TlsUtils;
import org.bouncycastle.tls.crypto.impl.bc.BcTlsCrypto;

/**
 * What the DTLS client and server share: the local certificate, the peer's expected fingerprint,
 * the offered cipher suites and SRTP protection profiles, and a datagram transport fed by
 * receive and drained through the send callback given to connect or accept. After the handshake
 * dtlsSession carries application data, and the SRTP keying material has been exported.
 */
abstract class DtlsConnection
{
    /** The secured channel; null until the handshake has completed. */
    volatile DTLSTransport dtlsSession;

    final License certificate;
    final CipherSuite[] cipherSuites;
    final String hashAlgorithm;
    final String fingerprint;
    final ChannelOptions protocol;
    /**
     * One crypto provider, with its own SecureRandom, serves the client or server object and the
     * cipher-suite filtering.
     */
    final BcTlsCrypto crypto = new BcTlsCrypto(new SecureRandom());

    private int[] srtpProfiles;
    /**
     * Stays 0 until a profile is agreed; exportKeys checks it.
     */
    private int selectedCipher;
    /**
     * Stays null until exportKeys runs with a profile agreed.
     */
    private byte[] keyMaterial;
    /**
     * runHandshake reads this only once, so a handler set after the handshake has completed starts
     * no reader.
     */
    private Callback2 receiveHandler;
    /**
     * The queue is unbounded, so offer never blocks, and datagrams that arrive before the
     * handshake starts wait here.
     */
    private final LinkedBlockingQueue<byte[]> incoming = new LinkedBlockingQueue<byte[]>();
    /**
     * This flag is volatile because close, the transport and the reader thread run on different
     * threads.
     */
    private volatile boolean closed;

    DtlsConnection(License certificate, CipherSuite[] cipherSuites, String hashAlgorithm, String fingerprint, ChannelOptions protocol)
    {
        this.certificate = certificate;
        this.cipherSuites = cipherSuites;
        this.hashAlgorithm = hashAlgorithm;
        this.fingerprint = fingerprint;
        this.protocol = protocol;
    }

    /** The SRTP protection profiles to offer (1, 2, 5, 6 as in RFC 5764); unset offers none. */
    public void setCipherSuites(int[] profiles)
    {
        this.srtpProfiles = profiles;
    }

    int[] getSrtpProfiles()
    {
        return srtpProfiles;
    }

    /** The SRTP protection profile both sides agreed on, 0 if none. */
    public int getSelectedCipher()
    {
        return selectedCipher;
    }

    void setSelectedCipher(int value)
    {
        selectedCipher = value;
    }

    /** Two master keys then two master salts (16, 16, 14, 14 bytes), client's first. */
    public byte[] getKeyMaterial()
    {
        return keyMaterial;
    }

    /** Called with each application data packet (a byte array) received after the handshake. */
    public void setReceiveHandler(Callback2 handler)
    {
        this.receiveHandler = handler;
    }

    /** Hands one datagram from the peer to the DTLS layer. */
    public void receive(byte[] data)
    {
        // A null datagram is dropped, because LinkedBlockingQueue rejects null.
        if (data != null)
        {
            incoming.offer(data);
        }
    }

    /** Sends application data over the completed handshake. */
    public void send(byte[] data) throws IOException
    {
        if (dtlsSession == null)
        {
            // dtlsSession is set only after handshake returns, so a send during the handshake
            // fails here.
            throw new IOException("DTLS handshake has not completed.");
        }
        dtlsSession.send(data, 0, data.length);
    }

    public void close() throws IOException
    {
        // Setting closed first makes QueueTransport.receive throw and ends the reader loop within
        // its 100 ms wait.
        closed = true;
        DTLSTransport session = dtlsSession;
        if (session != null)
        {
            session.close();
        }
    }

    /** Runs the handshake on the calling thread; false if it failed. */
    boolean runHandshake(Callback2 sendCallback)
    {
        try
        {
            // The library reads through QueueTransport and writes through the DtlsPacketSender
            // that wraps sendCallback.
            dtlsSession = handshake(new QueueTransport(new DtlsPacketSender(this, sendCallback)));
            // The reader starts only if a handler was set before the handshake finished.
            if (receiveHandler != null)
            {
                startReceiving();
            }
            return true;
        }
        catch (Exception ex)
        {
            // Any exception from the handshake ends here and leaves dtlsSession null.
            Log.error("DTLS handshake failed.", ex);
            return false;
        }
    }

    abstract DTLSTransport handshake(DatagramTransport transport) throws IOException;

    /** Exports the SRTP keying material once a profile was agreed. */
    void exportKeys(TlsContext context)
    {
        // Without an agreed profile, keyMaterial stays null.
        if (selectedCipher != 0)
        {
            // This exports 60 bytes, which is 2 × (a 16-byte key plus a 14-byte salt), with no
            // context value.
            keyMaterial = context.exportKeyingMaterial(ExporterLabel.dtls_srtp, null, 2 * (16 + 14));
        }
    }

    /** Credentials from the local certificate, signing with the first RSA algorithm the peer lists. */
    TlsCredentialedSigner signerCredentials(TlsContext context, Vector peerSignatureAlgorithms)
    {
        FingerprintVerifier verifier = new FingerprintVerifier(context, certificate, hashAlgorithm, fingerprint);
        // The request names certificate type 1 (rsa_sign) and the peer's signature algorithms, so
        // the verifier picks the local certificate for RSA signing.
        return (TlsCredentialedSigner) verifier.getClientCredentials(new CertificateRequest(new short[] { 1 }, peerSignatureAlgorithms, null));
    }

    int[] tlsCipherSuites()
    {
        // Each CipherSuite value maps to its TLS code in order, and any value not listed becomes
        // TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA.
        int[] codes = new int[cipherSuites.length];
        for (int i = 0; i < codes.length; i++)
        {
            switch (cipherSuites[i])
            {
                case Aes128Sha: codes[i] = org.bouncycastle.tls.CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA; break;
                case DhRsaAes128Sha: codes[i] = org.bouncycastle.tls.CipherSuite.TLS_DH_RSA_WITH_AES_128_CBC_SHA; break;
                case EcdhRsaAes128Sha: codes[i] = org.bouncycastle.tls.CipherSuite.TLS_ECDH_RSA_WITH_AES_128_CBC_SHA; break;
                case DheRsaAes128Sha: codes[i] = org.bouncycastle.tls.CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA; break;
                case EcdheRsaAes128Sha: codes[i] = org.bouncycastle.tls.CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA; break;
                default: codes[i] = org.bouncycastle.tls.CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA; break;
            }
        }
        // Only the suites the library can run are offered.
        return TlsUtils.getSupportedCipherSuites(crypto, codes);
    }

    static ProtocolVersion toProtocolVersion(DtlsSettings version)
    {
        // Anything other than Dtls10, null included, maps to DTLS 1.2.
        return version == DtlsSettings.Dtls10 ? ProtocolVersion.DTLSv10 : ProtocolVersion.DTLSv12;
    }

    private void startReceiving()
    {
        Thread reader = new Thread(new Runnable()
        {
            public void run()
            {
                // The buffer is reused for every receive; each packet is copied out before the
                // next call.
                byte[] buffer = new byte[65536];
                while (!closed)
                {
                    try
                    {
                        // The call waits at most 100 ms, so closed is checked at least that often;
                        // a timeout gives a length that is not positive, and it is skipped.
                        int length = dtlsSession.receive(buffer, 0, buffer.length, 100);
                        if (length > 0)
                        {
                            receiveHandler.invoke(ArrayCopy.copyOfRange(buffer, 0, length));
                        }
                    }
                    catch (Exception ex)
                    {
                        // After close the transport throws, which is expected and not logged; any
                        // exception ends the thread.
                        if (!closed)
                        {
                            Log.error("Could not receive DTLS application data.", ex);
                        }
                        return;
                    }
                }
            }
        }, "dtls-receive");
        // A daemon thread does not keep the JVM running.
        reader.setDaemon(true);
        reader.start();
    }

    /** Datagrams in from receive, out through the packet sender. */
    private class QueueTransport implements DatagramTransport
    {
        private final DtlsPacketSender sender;

        QueueTransport(DtlsPacketSender sender)
        {
            this.sender = sender;
        }

        public int getReceiveLimit()
        {
            // Both limits are 1500 bytes, a typical Ethernet MTU.
            return 1500;
        }

        public int getSendLimit()
        {
            return 1500;
        }

        public int receive(byte[] buf, int off, int len, int waitMillis) throws IOException
        {
            if (closed)
            {
                throw new IOException("DTLS connection is closed.");
            }
            try
            {
                // A -1 tells the library that no datagram came within waitMillis.
                byte[] data = incoming.poll(waitMillis, TimeUnit.MILLISECONDS);
                if (data == null)
                {
                    return -1;
                }
                // A datagram longer than len is cut to len bytes, and the rest is lost.
                int length = Math.min(len, data.length);
                System.arraycopy(data, 0, buf, off, length);
                return length;
            }
            catch (InterruptedException ex)
            {
                // The interrupt flag is restored before the interruption is turned into the
                // IOException the interface allows.
                Thread.currentThread().interrupt();
                throw new IOException(ex);
            }
        }

        public void send(byte[] buf, int off, int len)
        {
            sender.invoke(ArrayCopy.copyOfRange(buf, off, len));
        }

        public void close()
        {
            // This only marks the connection closed; later receive calls throw, and the reader
            // loop stops.
            closed = true;
        }
    }
}
