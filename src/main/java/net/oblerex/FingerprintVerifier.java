package net.oblerex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Vector;

import codec.binary.ArrayCopy;

/**
 * Checks the peer's certificate against a fingerprint learned separately, not against a CA chain.
 * It also supplies the local RSA certificate when the peer asks for one.
 */
class FingerprintVerifier implements org.a.f.r.bf
{
    public String getHashAlgorithm ()
    {
        return hashAlgorithm;
    }
    
    public String getFingerprint ()
    {
        return fingerprint;
    }
    
    public DtlsCertificate getRsaKey ()
    {
        return rsaKey;
    }
    
	private org.a.f.r.bo certificate;
	private DtlsCertificate rsaKey;
	
	public String hashAlgorithm;
	public String fingerprint;

	public FingerprintVerifier (org.a.f.r.bo certificate, DtlsCertificate rsaKey, String hashAlgorithm, String fingerprint)
	{
		this.certificate = certificate;
		this.rsaKey = rsaKey;
		this.hashAlgorithm = hashAlgorithm;
		this.fingerprint = fingerprint;
	}

	@Override
	public void a(org.a.f.r.t serverCertificate) throws IOException
	{
		// 42 is the TLS bad_certificate alert, used for a missing or empty chain.
		if (serverCertificate == null)
            throw new org.a.f.r.bB ((short) 42);
		
		org.a.b.G.o[] chain = serverCertificate.a();
		
		if (chain == null || chain.length == 0)
			throw new org.a.f.r.bB ((short) 42);

		// Only the first (leaf) certificate in the chain is hashed and checked.
		org.a.b.G.o cert = chain[0];
		
		String actual = "";
		
		// The algorithm names are compared case-insensitively. 49 is the TLS access_denied alert,
		// used for an unknown algorithm and for a mismatch.
		if (hashAlgorithm.toLowerCase().equals("sha2") || hashAlgorithm.toLowerCase().equals("sha256") || hashAlgorithm.toLowerCase().equals("sha-256"))
		{
			actual = ArrayCopy.toHexString(Base64Codec.sha256 (cert.l ())); 
		}
		else
		if (hashAlgorithm.toLowerCase().equals("sha") || hashAlgorithm.toLowerCase().equals("sha1") || hashAlgorithm.toLowerCase().equals("sha-1"))
		{
			actual = ArrayCopy.toHexString(Base64Codec.sha1 (cert.l ()));
		}
		else
		{
			throw new org.a.f.r.bB ((short) 49);
		}
		
		// The expected fingerprint may be given with colons and in any case, such as "AB:CD:...".
		// Both sides are compared as lowercase hex with no separators.
		if (!actual.toLowerCase().equals(fingerprint.replace(":", "").toLowerCase()))
			throw new org.a.f.r.bB ((short) 49);
	}

	@Override
	public org.a.f.r.bp a(org.a.f.r.u certificateRequest)
	{
	    short[] certificateTypes = certificateRequest.a ();
	    
	    // Offers the local certificate only if certificate type 1 is among the requested types.
	    // Otherwise it returns null and no certificate is sent.
	    if (certificateTypes == null || !org.a.v.a_2.a(certificateTypes, (short) 1))
	        return null;
	    
        Vector certificateAuthorities = certificateRequest.b();
        org.a.f.r.aY rsaAuthority = null;
        
        if (certificateAuthorities != null)
        {
            for (Object authority : certificateAuthorities)
            {
                org.a.f.r.aY dn = (org.a.f.r.aY) authority;
    
                if (dn.b() == 1)
                {
                    rsaAuthority = dn;
                    break;
                }
            }
            
            // If the request lists authorities and none has type 1, it returns null. When the list
            // is absent, rsaAuthority stays null.
            if (rsaAuthority == null)
                return null;
        }
	    
	    // The key fields are unsigned big-endian bytes. The signum of 1 keeps a set top bit from
	    // making a value negative.
	    org.a.f.n.am rsakey = new org.a.f.n.am(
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
    	    byte[] encoded = rsaKey.getEncoded ();
    	    
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Frames the certificate as a list: a 3-byte total length, then a 3-byte length for
            // the one entry. That is why the total is encoded.length + 3.
            int length = encoded.length + 3;

            org.a.f.r.ch.c (length, bos);

            org.a.f.r.ch.c (encoded.length, bos);
            bos.write(encoded, 0, encoded.length);

            org.a.f.r.t certificate2 = org.a.f.r.t.a(new ByteArrayInputStream(bos.toByteArray ()));
	        
    	    return new org.a.f.r.ah (this.certificate, certificate2, rsakey, rsaAuthority);
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace ();
	        return null;
	    }
	}
}
