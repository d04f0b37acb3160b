/*
 * A Bouncy Castle TlsAuthentication for the client side of a handshake. notifyServerCertificate
 * pins the server's first certificate by comparing its hex SHA-256 or SHA-1 hash with the stored
 * fingerprint and aborts with a TlsFatalAlert on any mismatch. getClientCredentials answers a
 * certificate request with an RSA signer built from the License's key components and a certificate
 * parsed from the License's signature bytes, or with null when the request does not fit.
 */
package net.oblerex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Vector;

import codec.binary.ArrayCopy;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.tls.Certificate;
import org.bouncycastle.tls.CertificateRequest;
import org.bouncycastle.tls.SignatureAndHashAlgorithm;
import org.bouncycastle.tls.TlsAuthentication;
import org.bouncycastle.tls.TlsContext;
import org.bouncycastle.tls.TlsCredentials;
import org.bouncycastle.tls.TlsFatalAlert;
import org.bouncycastle.tls.TlsServerCertificate;
import org.bouncycastle.tls.TlsUtils;
import org.bouncycastle.tls.crypto.TlsCertificate;
import org.bouncycastle.tls.crypto.TlsCryptoParameters;
import org.bouncycastle.tls.crypto.impl.bc.BcDefaultTlsCredentialedSigner;
import org.bouncycastle.tls.crypto.impl.bc.BcTlsCrypto;
import org.bouncycastle.util.Arrays;

class FingerprintVerifier implements TlsAuthentication
{
    public String getHashAlgorithm ()
    {
        return hashAlgorithm;
    }
    
    public String getFingerprint ()
    {
        return fingerprint;
    }
    
    public License getRsaKey ()
    {
        return rsaKey;
    }
    
	private TlsContext certificate;
	private License rsaKey;
	
	public String hashAlgorithm;
	public String fingerprint;

	public FingerprintVerifier (TlsContext certificate, License rsaKey, String hashAlgorithm, String fingerprint)
	{
		this.certificate = certificate;
		this.rsaKey = rsaKey;
		this.hashAlgorithm = hashAlgorithm;
		this.fingerprint = fingerprint;
	}

	@Override
	public void notifyServerCertificate(TlsServerCertificate serverCertificate) throws IOException
	{
		if (serverCertificate == null)
            throw new TlsFatalAlert ((short) 42);
		
		TlsCertificate[] chain = serverCertificate.getCertificate().getCertificateList();
		
		if (chain == null || chain.length == 0)
			throw new TlsFatalAlert ((short) 42);

		// Only the first entry of the chain is hashed; the rest of the chain is not examined.
		TlsCertificate cert = chain[0];
		
		String actual = "";
		
		// Each comparison lower-cases hashAlgorithm, so "SHA-256" and "sha256" pick the same
		// branch; any other name aborts with an alert.
		if (hashAlgorithm.toLowerCase().equals("sha2") || hashAlgorithm.toLowerCase().equals("sha256") || hashAlgorithm.toLowerCase().equals("sha-256"))
		{
			actual = ArrayCopy.toHex(Base64Codec.sha256 (cert.getEncoded ())); 
		}
		else
		if (hashAlgorithm.toLowerCase().equals("sha") || hashAlgorithm.toLowerCase().equals("sha1") || hashAlgorithm.toLowerCase().equals("sha-1"))
		{
			actual = ArrayCopy.toHex(Base64Codec.sha1 (cert.getEncoded ()));
		}
		else
		{
			throw new TlsFatalAlert ((short) 49);
		}
		
		// Colons are removed and both sides lower-cased, so a fingerprint written "AB:CD:..."
		// matches the hex "abcd...".
		if (!actual.toLowerCase().equals(fingerprint.replace(":", "").toLowerCase()))
			throw new TlsFatalAlert ((short) 49);
	}

	@Override
	public TlsCredentials getClientCredentials(CertificateRequest certificateRequest)
	{
	    short[] certificateTypes = certificateRequest.getCertificateTypes ();
	    
	    // Without the certificate type code 1 in the request, null is returned and no client
	    // certificate is offered.
	    if (certificateTypes == null || !Arrays.contains(certificateTypes, (short) 1))
	        return null;
	    
        // If the request lists no algorithms, rsaAuthority stays null and the signer is built with
        // null; if it lists some but none with signature code 1, null is returned.
        Vector certificateAuthorities = certificateRequest.getSupportedSignatureAlgorithms();
        SignatureAndHashAlgorithm rsaAuthority = null;
        
        if (certificateAuthorities != null)
        {
            for (Object authority : certificateAuthorities)
            {
                SignatureAndHashAlgorithm dn = (SignatureAndHashAlgorithm) authority;
    
                if (dn.getSignature() == 1)
                {
                    rsaAuthority = dn;
                    break;
                }
            }
            
            if (rsaAuthority == null)
                return null;
        }
	    
	    // BigInteger(1, bytes) reads each component as an unsigned magnitude, so no sign byte has
	    // to be restored here.
	    RSAPrivateCrtKeyParameters rsakey = new RSAPrivateCrtKeyParameters(
	            new BigInteger(1, rsaKey.getKey().getModulus()), 
                new BigInteger(1, rsaKey.getKey().getPublicExponent()),  
                new BigInteger(1, rsaKey.getKey().getPrivateExponent()), 
                new BigInteger(1, rsaKey.getKey().getPrimeP()), 
                new BigInteger(1, rsaKey.getKey().getPrimeQ()), 
                new BigInteger(1, rsaKey.getKey().getPrimeExponentP()), 
                new BigInteger(1, rsaKey.getKey().getPrimeExponentQ()),  
                new BigInteger(1, rsaKey.getKey().getCrtCoefficient()));

	    try
	    {
    	    byte[] encoded = rsaKey.getSignature ();
    	    
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Frames a one-entry certificate list: an outer uint24 covering the entry's own 3-byte
            // length plus the data, so 800 encoded bytes give an outer length of 803 and an inner
            // length of 800.
            int length = encoded.length + 3;

            TlsUtils.writeUint24 (length, bos);

            TlsUtils.writeUint24 (encoded.length, bos);
            bos.write(encoded, 0, encoded.length);

            Certificate certificate2 = Certificate.parse(this.certificate, new ByteArrayInputStream(bos.toByteArray ()), null);
	        
    	    return new BcDefaultTlsCredentialedSigner (new TlsCryptoParameters(this.certificate), (BcTlsCrypto) this.certificate.getCrypto(), rsakey, certificate2, rsaAuthority);
	    }
	    catch (Exception e)
	    {
	        // Any failure while parsing or building the signer ends like the refusal paths above,
	        // with null.
	        e.printStackTrace ();
	        return null;
	    }
	}
}
