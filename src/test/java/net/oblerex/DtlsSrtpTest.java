/*
 * Runs a DTLS client and server against each other in one JVM. The server runs on its own thread,
 * and each side passes its outgoing datagrams straight into the other side's receive. The first
 * test checks the negotiated cipher, the 60 bytes of exported key material, and that SRTP ciphers
 * built from each side's copy undo each other. The second test gives the client the fingerprint of
 * an unrelated certificate and expects both ends to fail. The third test compares SrtpCipher's key
 * derivation and keystream with fixed vectors.
 */
package net.oblerex;

import static org.junit.Assert.*;

import codec.binary.ArrayCopy;
import codec.binary.Callback2;
import org.junit.Test;

public class DtlsSrtpTest
{
    private static final CipherSuite[] SUITES = { CipherSuite.EcdheRsaAes128Sha, CipherSuite.Aes128Sha };

    private static String fingerprint(License license)
    {
        // Hex of the SHA-256 of the license's signature bytes; each side checks its peer against
        // this value.
        return ArrayCopy.toHex(Base64Codec.sha256(license.getSignature()));
    }

    /** Wires the two ends back to back and runs both handshakes; results[0] client, [1] server. */
    private static boolean[] handshake(final DtlsClient client, final DtlsServer server) throws Exception
    {
        // Written by the server thread and by this thread; join() below makes the server's result
        // visible here.
        final boolean[] results = new boolean[2];
        Thread serverThread = new Thread(() -> results[1] = server.accept(new Callback2() {
            public void invoke(Object data) { client.receive((byte[]) data); }
        }));
        serverThread.start();
        results[0] = client.connect(new Callback2() {
            public void invoke(Object data) { server.receive((byte[]) data); }
        });
        // Waits at most 30 seconds; if the server has not finished by then, results[1] keeps its
        // default false.
        serverThread.join(30000);
        return results;
    }

    @Test
    public void handshakeDerivesSrtpKeysThatProtectAndUnprotectRtp() throws Exception
    {
        License clientCert = License.createDefault(), serverCert = License.createDefault();
        DtlsClient client = new DtlsClient(clientCert, SUITES, DtlsSettings.Dtls12, "sha-256", fingerprint(serverCert), ChannelOptions.Rtp);
        DtlsServer server = new DtlsServer(serverCert, SUITES, DtlsSettings.Dtls10, DtlsSettings.Dtls12, "sha-256", fingerprint(clientCert), ChannelOptions.Rtp);
        // The client lists 2 first and the server lists 1 first; the assertions below expect 2 on
        // both ends.
        client.setCipherSuites(new int[] { 2, 1 });
        server.setCipherSuites(new int[] { 1, 2 });

        assertArrayEquals(new boolean[] { true, true }, handshake(client, server));
        assertEquals(2, client.getSelectedCipher());
        assertEquals(2, server.getSelectedCipher());
        byte[] material = client.getKeyMaterial();
        // Two 16-byte keys plus two 14-byte salts: 16 + 16 + 14 + 14 = 60.
        assertEquals(60, material.length);
        assertArrayEquals(material, server.getKeyMaterial());

        // Client master key and salt (bytes 0-15, 32-45) -> session key and salt, labels 0 and 2.
        SrtpCipher master = new SrtpCipher(ArrayCopy.copyOfRange(material, 0, 16), ArrayCopy.copyOfRange(material, 32, 14));
        byte[] payload = "rtp payload bytes".getBytes();
        // Master key and salt become the session key (label 0, 16 bytes) and salt (label 2, 14
        // bytes); the other two process arguments must match on both sides for the keystreams to
        // agree.
        byte[] sealed = new SrtpCipher(master.deriveKey((byte) 0, 16), master.deriveKey((byte) 2, 14)).process(payload, 0x1234, 7);
        assertFalse(java.util.Arrays.equals(payload, sealed));

        // The server derives the same keys from its own copy of the material. Applying the same
        // keystream to the sealed bytes gives back the payload.
        SrtpCipher remote = new SrtpCipher(ArrayCopy.copyOfRange(server.getKeyMaterial(), 0, 16), ArrayCopy.copyOfRange(server.getKeyMaterial(), 32, 14));
        assertArrayEquals(payload, new SrtpCipher(remote.deriveKey((byte) 0, 16), remote.deriveKey((byte) 2, 14)).process(sealed, 0x1234, 7));
        client.close();
        server.close();
    }

    @Test
    public void peerWithAnotherCertificateIsRefused() throws Exception
    {
        License clientCert = License.createDefault(), serverCert = License.createDefault();
        DtlsClient client = new DtlsClient(clientCert, SUITES, DtlsSettings.Dtls12, "sha-256", fingerprint(License.createDefault()), ChannelOptions.Rtp);
        DtlsServer server = new DtlsServer(serverCert, SUITES, DtlsSettings.Dtls10, DtlsSettings.Dtls12, "sha-256", fingerprint(clientCert), ChannelOptions.Rtp);
        assertArrayEquals(new boolean[] { false, false }, handshake(client, server));
        // A refused handshake leaves no session on the client.
        assertNull(client.dtlsSession);
    }

    /** RFC 3711 B.3 key derivation and B.2 AES counter-mode keystream. */
    @Test
    public void cipherMatchesRfc3711Vectors()
    {
        SrtpCipher master = new SrtpCipher(hex("E1F97A0D3E018BE0D64FA32C06DE4139"), hex("0EC675AD498AFEEBB6960B3AABE6"));
        assertEquals("c61e7a93744f39ee10734afe3ff7a087", ArrayCopy.toHex(master.deriveKey((byte) 0, 16)));
        assertEquals("30cbbc08863d8c85d49db34a9ae1", ArrayCopy.toHex(master.deriveKey((byte) 2, 14)));

        SrtpCipher session = new SrtpCipher(hex("2B7E151628AED2A6ABF7158809CF4F3C"), hex("F0F1F2F3F4F5F6F7F8F9FAFBFCFD"));
        // Thirty-two zero bytes as input, so the output is the keystream itself.
        assertEquals("e03ead0935c95e80e166b16dd92b4eb4d23513162b02d0f72a43a2fe4a5f97ab", ArrayCopy.toHex(session.process(new byte[32], 0, 0)));
    }

    private static byte[] hex(String text)
    {
        return org.bouncycastle.util.encoders.Hex.decode(text);
    }
}
