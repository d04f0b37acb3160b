/*
 * Holds the local certificate and replaces it through License.renew when isExpired reports it has
 * run out; generate starts from License.createDefault.
 */
package net.oblerex;

/**
 * The local DTLS certificate an agent's streams share; generated on first use and renewed once it
 * has expired.
 */
class CryptoContext
{
    private License certificate;

    public CryptoContext(License certificate)
    {
        this.certificate = certificate;
    }

    public static CryptoContext generate()
    {
        return new CryptoContext(License.createDefault());
    }

    public License getCertificate()
    {
        return certificate;
    }

    /**
     * The certificate, for its fingerprint.
     */
    public License getCertificateDetails()
    {
        return certificate;
    }

    public boolean isLoaded()
    {
        return certificate != null;
    }

    /**
     * Dereferences the certificate, so check isLoaded first when it may be null.
     */
    public boolean needsRefresh()
    {
        return certificate.isExpired();
    }

    public void refresh()
    {
        // Swaps the held reference; anyone who took the old one from getCertificate keeps the old
        // certificate.
        certificate = License.renew(certificate);
    }
}
