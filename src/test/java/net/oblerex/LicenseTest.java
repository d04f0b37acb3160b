package net.oblerex;

import static org.junit.Assert.*;

import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.io.ByteArrayInputStream;
import java.util.Date;
import org.junit.Test;

public class LicenseTest
{
    @Test
    public void selfSignedCertificateRoundTrips() throws Exception
    {
        Date expiry = new Date(System.currentTimeMillis() / 1000 * 1000 + 86400000L);
        License license = License.createWithExpiry("alice", "bob", expiry);
        byte[] bytes = license.toBytes();

        License back = License.fromBytes(bytes);
        assertEquals("alice", back.getName());
        assertEquals("bob", back.getDescription());
        assertEquals(expiry, back.getNotAfter());
        assertArrayEquals(license.getData(), back.getData());
        assertArrayEquals(license.getKey().getModulus(), back.getKey().getModulus());

        // A standard X.509 parser reads it.
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(bytes));
        assertEquals("CN=alice", cert.getIssuerX500Principal().getName());
    }

    @Test
    public void bmpStringNamesReadAsTwoByteCharacters() {
        byte[] bmp = {0x1E, 4, 0, 'h', 0, 'i'};
        assertEquals("hi", DirectoryString.fromAsn1(BerElement.decode(bmp)).getValue());
    }
}
