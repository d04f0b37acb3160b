/*
 * Static helpers over the JCA that report most failures by return value: AES-CBC without padding
 * on caller buffers, RSA key generation into an RsaKey of unsigned big-endian byte arrays,
 * hand-built PKCS#1 type 1 blocks with raw modPow transforms, SHA-1 and SHA-256 RSA signatures,
 * RSA PKCS#1 encryption, digests and HMACs. RsaKey components are stored with BigInteger sign
 * bytes removed by stripLeadingZero, and each place in this class that turns them back into
 * numbers first restores a non-negative form through toPositiveBytes. Many methods catch
 * exceptions and return 0, null, false or an empty array, while the AES size checks throw through
 * sneakyThrow.
 */
package net.oblerex;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import codec.binary.ArrayCopy;
import codec.binary.BinaryCodec;
import codec.binary.Charsets;
import codec.binary.Log;

public class Base64Codec  
{	
	/**
	 * A new SecureRandom fills a fresh array; zero gives an empty array and a negative length
	 * throws NegativeArraySizeException at the allocation.
	 */
	public static byte[] generateRandomBytes (int length)
	{
		SecureRandom rnd = new SecureRandom ();
		
		byte[] data = new byte[length];		
		rnd.nextBytes(data);
		
		return data;
	}
	
	public static Integer encryptAes128Cbc (byte[] key, byte[] iv, byte[] plain, int plainoffset, byte[] encrypted, int encryptedoffset, int length)
	{
	    return encryptAesCbc(128, key, iv, plain, plainoffset, encrypted, encryptedoffset, length);
	}

	public static Integer encryptAes256Cbc (byte[] key, byte[] iv, byte[] plain, int plainoffset, byte[] encrypted, int encryptedoffset, int length)
	{
	    return encryptAesCbc(256, key, iv, plain, plainoffset, encrypted, encryptedoffset, length);
	}

    /**
     * Because the transformation uses NoPadding, length must be whole 16-byte AES blocks: 48
     * passes, 50 throws. encrypted must have room for length bytes from encryptedoffset, and the
     * result is the count doFinal wrote, or 0 after logging a cipher failure.
     */
    private static Integer encryptAesCbc (int keylen, byte[] key, byte[] iv, byte[] plain, int plainoffset, byte[] encrypted, int encryptedoffset, int length)
    {
        // Size errors escape as a checked Exception through sneakyThrow without a throws clause,
        // unlike cipher failures, which become 0.
        if (keylen != 128 && keylen != 192 && keylen != 256)
            throw sneakyThrow(new Exception("Invalid key size."));
        
        if (length % 16 != 0)
            throw sneakyThrow(new Exception("Data length must be a multiple of 16."));
        
        try 
        {
            // SecretKeySpec takes the whole key array, so the AES key size comes from key.length
            // and keylen never reaches the cipher; iv must be 16 bytes for CBC init to succeed.
            SecretKeySpec skeySpec = new SecretKeySpec (key, "AES");
            IvParameterSpec ivspec = new IvParameterSpec (iv);
            
            Cipher cipher = Cipher.getInstance ("AES/CBC/NoPadding");
            cipher.init (Cipher.ENCRYPT_MODE, skeySpec, ivspec);
            
            return cipher.doFinal (plain, plainoffset, length, encrypted, encryptedoffset);
        }
        catch (Exception e) 
        {
            Log.error("Could not encrypt data with AES.", e);
            return 0;
        }
    }
    
    public static int decryptAes128Cbc (byte[] key, byte[] iv, byte[] encrypted, int encryptedoffset, byte[] decrypted, int decryptedoffset, int length)
    {
        return decryptAesCbc(128, key, iv, encrypted, encryptedoffset, decrypted, decryptedoffset, length);
    }
    
    public static int decryptAes256Cbc (byte[] key, byte[] iv, byte[] encrypted, int encryptedoffset, byte[] decrypted, int decryptedoffset, int length)
    {
        return decryptAesCbc(256, key, iv, encrypted, encryptedoffset, decrypted, decryptedoffset, length);
    }
    
    /**
     * Mirrors encryptAesCbc with DECRYPT_MODE; with no padding to check, a wrong key or iv is not
     * detected and just yields different bytes of the same length.
     */
    private static int decryptAesCbc (int keylen, byte[] key, byte[] iv, byte[] encrypted, int encryptedoffset, byte[] decrypted, int decryptedoffset, int length)
    {
        if (keylen != 128 && keylen != 192 && keylen != 256)
            throw sneakyThrow(new Exception("Invalid key size."));
        
        if (length % 16 != 0)
            throw sneakyThrow(new Exception("Data length must be a multiple of 16."));
        
        try 
        {
            SecretKeySpec skeySpec = new SecretKeySpec (key, "AES");
            IvParameterSpec ivspec = new IvParameterSpec (iv);
            
            Cipher cipher = Cipher.getInstance ("AES/CBC/NoPadding");
            cipher.init (Cipher.DECRYPT_MODE, skeySpec, ivspec);
            
            return cipher.doFinal (encrypted, encryptedoffset, length, decrypted, decryptedoffset);
        }
        catch (Exception e) 
        {
            Log.error("Could not decrypt data with AES.", e);
            return 0;
        }
    }
	
	/**
	 * Generates a 2048-bit pair and copies the public and all CRT private components into an
	 * RsaKey, each passed through stripLeadingZero; logs and returns null if the provider fails.
	 */
	public static RsaKey generateRsaKeyPair ()
	{
	    try
	    {
	        KeyPairGenerator kpg = KeyPairGenerator.getInstance ("RSA");
	        kpg.initialize (2048);
	        
            KeyPair kp = kpg.genKeyPair (); 

            PrivateKey privkey = kp.getPrivate ();
            PublicKey pubkey = kp.getPublic ();
            
            KeyFactory fact = KeyFactory.getInstance ("RSA");
            
            RSAPublicKeySpec pub = fact.getKeySpec (pubkey, RSAPublicKeySpec.class);
            RSAPrivateCrtKeySpec priv = fact.getKeySpec (privkey, RSAPrivateCrtKeySpec.class);
            
            RsaKey key = new RsaKey ();
            
            // toByteArray adds a zero sign byte when the top bit is set, so a 2048-bit modulus
            // comes out as 257 bytes starting 00, which stripLeadingZero cuts to 256.
            key.setModulus(stripLeadingZero(pub.getModulus().toByteArray ()));
            key.setPublicExponent(stripLeadingZero(pub.getPublicExponent().toByteArray ()));
            
            key.setPrivateExponent(stripLeadingZero(priv.getPrivateExponent ().toByteArray ()));
            
            key.setPrimeP(stripLeadingZero(priv.getPrimeP ().toByteArray ()));
            key.setPrimeQ(stripLeadingZero(priv.getPrimeQ ().toByteArray ()));
            key.setPrimeExponentP(stripLeadingZero(priv.getPrimeExponentP ().toByteArray ()));
            key.setPrimeExponentQ(stripLeadingZero(priv.getPrimeExponentQ ().toByteArray ()));
            key.setCrtCoefficient(stripLeadingZero(priv.getCrtCoefficient ().toByteArray ()));
            
            return key;
	    }
	    catch (Exception e)
	    {
	        Log.error("Could not generate RSA key.", e);
	        return null;
	    }
	}
	
	/**
	 * toPositiveBytes puts back a sign byte where the top bit is set, so no stored magnitude is
	 * read by BigInteger as negative.
	 */
	private static PrivateKey toPrivateKey (RsaKey key) throws java.security.NoSuchAlgorithmException, java.security.spec.InvalidKeySpecException
	{
	    RSAPrivateCrtKeySpec priv = new RSAPrivateCrtKeySpec( 
                new BigInteger(toPositiveBytes(key.getModulus())), 
                new BigInteger(toPositiveBytes(key.getPublicExponent())), 
                new BigInteger(toPositiveBytes(key.getPrivateExponent())), 
                new BigInteger(toPositiveBytes(key.getPrimeP())), 
                new BigInteger(toPositiveBytes(key.getPrimeQ())), 
                new BigInteger(toPositiveBytes(key.getPrimeExponentP())), 
                new BigInteger(toPositiveBytes(key.getPrimeExponentQ())), 
                new BigInteger(toPositiveBytes(key.getCrtCoefficient())));
	    
        KeyFactory fact = KeyFactory.getInstance ("RSA");
        return fact.generatePrivate(priv);
	}
	
	private static PublicKey toPublicKey (RsaKey key) throws java.security.NoSuchAlgorithmException, java.security.spec.InvalidKeySpecException
	{
	    RSAPublicKeySpec pub = new RSAPublicKeySpec( 
                new BigInteger(toPositiveBytes(key.getModulus())), 
                new BigInteger(toPositiveBytes(key.getPublicExponent())));
        
        KeyFactory fact = KeyFactory.getInstance ("RSA");
        return fact.generatePublic(pub);
	}
	
	/**
	 * Lays out a modlen-byte block: 00 01, FF filler, a 00 separator, then data right-aligned. For
	 * modlen 8 and 3 data bytes the loop fills indices 2 and 3, the separator lands at 4 and data
	 * fills 5 to 7. data must be at most modlen minus 3 bytes for this layout.
	 */
	private static byte[] padPkcs1 (byte[] data, int modlen)
	{
	    int plainlen = data.length;
        
        byte[] padded = new byte[modlen];
        
        BinaryCodec.putUInt8 (0x00, padded, 0);
        BinaryCodec.putUInt8 (0x01, padded, 1);
        
        for (int i = 2; i < padded.length - plainlen - 1; i++)
        {
            BinaryCodec.putUInt8 (0xFF, padded, i);
        }
        
        BinaryCodec.putUInt8 (0x00, padded, padded.length - plainlen - 1);
        
        ArrayCopy.copy(data, 0, padded, padded.length - plainlen, plainlen);
        
        return padded;
	}
	
	/**
	 * Accepts the block at full modulus length with its 00 first byte, or one byte shorter as
	 * toByteArray returns it without that zero; then requires 01, FF filler, and 00 just before
	 * the last plainlen bytes, which are not compared here.
	 */
	private static boolean checkPkcs1Padding (byte[] padded, int plainlen, int modlen)
	{
	    int offset = 0;
        
        if (padded.length == modlen)
        {
            if ((BinaryCodec.readUInt8Once (padded, offset++) & 0xFF) != 0x00)
                return false;
        }
        else
        if (padded.length == modlen - 1)
        {
            // the leading zero byte has already been stripped
        }
        else
        {
            return false;
        }
        
        if ((BinaryCodec.readUInt8Once (padded, offset++) & 0xFF) != 0x01)
            return false;

        for (int i = offset; i < padded.length - plainlen - 1; i++)
        {
            if ((BinaryCodec.readUInt8Once (padded, i) & 0xFF) != 0xFF)
                return false;
        }
        
        if ((BinaryCodec.readUInt8Once (padded, padded.length - plainlen - 1) & 0xFF) != 0x00)
            return false;
        
        return true;
	}
	
	/**
	 * BigInteger(byte[]) reads two's complement, so a first byte 80 alone would mean -128;
	 * prepending 00 makes it 128. An empty array becomes a single 00, which reads as zero.
	 */
	private static byte[] toPositiveBytes (byte[] src)
	{
	    if (src.length > 0 && (src[0] & 0x80) == 0)
	    {
	        return src;
	    }
	    
        byte[] replacement = new byte[src.length + 1];
        
        replacement[0] = 0;
        
        ArrayCopy.copy(src, 0, replacement, 1, src.length);

        return replacement;
	}
	
	/**
	 * Drops the first byte only when the length is odd and that byte is zero: 257 bytes starting
	 * 00 become 256, while even-length values and odd-length values starting nonzero are returned
	 * as is.
	 */
	private static byte[] stripLeadingZero (byte[] src)
	{
	    if (src.length % 2 == 1)
	    {
            if (src[0] == 0)
            {
                return ArrayCopy.copyFrom (src, 1);
            }
	    }
	    
	    return src;
	}
	
	/**
	 * Raises a modulus-length type 1 block to the private exponent with no hashing and no CRT. The
	 * result is the minimal BigInteger encoding, so it can be shorter than the modulus when its
	 * high bytes are zero.
	 */
	public static byte[] rsaPrivateTransform (byte[] src, RsaKey key)
	{
	    byte[] padded = padPkcs1(src, key.getModulus().length);

        BigInteger dclear = new BigInteger (toPositiveBytes(padded));
        BigInteger dsecret = new BigInteger (toPositiveBytes(key.getPrivateExponent()));
        BigInteger modulus = new BigInteger (toPositiveBytes(key.getModulus()));
        
        BigInteger dsig = dclear.modPow (dsecret, modulus);
        
        return stripLeadingZero(dsig.toByteArray ());
	}
	
	/**
	 * Raises the signature to the public exponent; the recovered block starts 00 01, so
	 * toByteArray returns it one byte short, 255 bytes starting 01 for 2048 bits, which is the
	 * shorter layout checkPkcs1Padding accepts. plain must match the block's last plain.length
	 * bytes, where padPkcs1 placed it.
	 */
	public static boolean rsaPublicTransformVerify (byte[] plain, byte[] encrypted, RsaKey key)
	{
	    BigInteger dsig = new BigInteger (toPositiveBytes(encrypted));
	    BigInteger dpublic = new BigInteger (toPositiveBytes(key.getPublicExponent()));
	    BigInteger modulus = new BigInteger (toPositiveBytes(key.getModulus()));
	    
	    dsig = dsig.modPow (dpublic, modulus);
	    
	    byte[] encrypted2 = stripLeadingZero(dsig.toByteArray ());
	    
	    if (!ArrayCopy.regionEquals (plain, 0, encrypted2, encrypted2.length - plain.length, plain.length))
	        return false;
	    
	    return checkPkcs1Padding(encrypted2, plain.length, key.getModulus().length);
	}
	
	/**
	 * The provider hashes with SHA-1 and signs; any failure, including an RsaKey that will not
	 * convert, yields an empty array instead of an exception.
	 */
	public static byte[] signSha1Rsa (byte[] plain, RsaKey privkey)
	{
	    try
	    {
	        PrivateKey prv = toPrivateKey(privkey);

	        Signature sig = Signature.getInstance("SHA1withRSA");
	        
	        sig.initSign(prv);
	        sig.update(plain);
	        return sig.sign();
	    }
	    catch (Exception e)
	    {
	        return new byte[0];
	    }
	}
	
	/**
	 * False covers both a mismatching signature and any exception, so callers cannot tell a
	 * malformed key from a bad signature.
	 */
	public static boolean verifySha1Rsa (byte[] plain, byte[] signature, RsaKey pubkey)
	{
	    try
	    {
	        PublicKey pub = toPublicKey (pubkey);
	        
	        Signature sig = Signature.getInstance("SHA1withRSA");
	        
	        sig.initVerify(pub);
	        sig.update(plain);
	        return sig.verify(signature);
	    }
        catch (Exception e)
        {
            return false;
        }
	}
	
    public static byte[] signSha256Rsa (byte[] plain, RsaKey privkey)
    {
        try
        {
            PrivateKey prv = toPrivateKey(privkey);

            Signature sig = Signature.getInstance("SHA256withRSA");
            
            sig.initSign(prv);
            sig.update(plain);
            return sig.sign();
        }
        catch (Exception e)
        {
            return new byte[0];
        }
    }
    
    public static boolean verifySha256Rsa (byte[] plain, byte[] signature, RsaKey pubkey)
    {
        try
        {
            PublicKey pub = toPublicKey (pubkey);
            
            Signature sig = Signature.getInstance("SHA256withRSA");
            
            sig.initVerify(pub);
            sig.update(plain);
            return sig.verify(signature);
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    /**
     * plain must fit within the modulus length minus the 11 bytes PKCS#1 v1.5 padding takes,
     * otherwise doFinal fails and an empty array comes back.
     */
    public static byte[] rsaEncryptPkcs1 (byte[] plain, RsaKey publickey)
    {
        try
        {
            PublicKey pub = toPublicKey (publickey);
            
            Cipher cipher = Cipher.getInstance ("RSA/ECB/PKCS1Padding");
            cipher.init (Cipher.ENCRYPT_MODE,  pub);
            
            return cipher.doFinal (plain);
        }
        catch (Exception e)
        {
            return new byte[0];
        }
    }
    
    /**
     * An empty array signals any failure, including a padding mismatch from the wrong key, and
     * cannot be told apart from a ciphertext whose plaintext was empty.
     */
    public static byte[] rsaDecryptPkcs1 (byte[] encrypted, RsaKey privatekey)
    {
        try
        {
            PrivateKey prv = toPrivateKey (privatekey);
            
            Cipher cipher = Cipher.getInstance ("RSA/ECB/PKCS1Padding");
            cipher.init (Cipher.DECRYPT_MODE, prv);
            
            return cipher.doFinal (encrypted);
        }
        catch (Exception e)
        {
            return new byte[0];
        }
    }
	
    /**
     * The string is encoded with the charset Charsets.getDefault() returns, so the digest depends
     * on that choice.
     */
    public static byte[] md5 (String plain) 
    {
    	return md5(Charsets.getDefault().getBytes(plain));
    }
    
	public static byte[] md5 (byte[] plain) 
	{		
		try 
		{
			MessageDigest dig = MessageDigest.getInstance("MD5");
	        return dig.digest(plain);			
		} 
		catch (Exception e) 
		{
			return new byte[0];
		}
	}
	
	public static byte[] sha1 (String plain) 
    {
        return sha1(Charsets.getDefault().getBytes(plain));
    }
	
	public static byte[] sha1 (byte[] plain) 
    {
	    try
        {
            MessageDigest dig = MessageDigest.getInstance("SHA-1");
            return dig.digest(plain);           
        }
        catch (Exception e)
        {
            return new byte[0];
        }
    }
	
	public static byte[] md5AndSha1 (String plain) 
    {
        return md5AndSha1(Charsets.getDefault().getBytes(plain));
    }
	
	/**
	 * MD5 fills bytes 0 to 15 and SHA-1 fills bytes 16 to 35 of the same input.
	 */
	public static byte[] md5AndSha1 (byte[] plain) 
    {
        byte[] md5 = md5 (plain);
        byte[] sha1 = sha1 (plain);
        
        byte[] ret = new byte[36];
        
        ArrayCopy.copy(md5, 0, ret, 0, 16);
        ArrayCopy.copy(sha1, 0, ret, 16, 20);
        
        return ret;
    }
	
    public static byte[] sha256 (String plain) 
    {
        return sha256(Charsets.getDefault().getBytes(plain));
    }
    
    public static byte[] sha256 (byte[] plain) 
    {
        try
        {
            MessageDigest dig = MessageDigest.getInstance("SHA-256");
            return dig.digest(plain);           
        }
        catch (Exception e)
        {
            return new byte[0];
        }
    }
	
	public static byte[] hmacMd5 (byte[] key, byte[] plain)
	{
		try
		{
			Mac mac = Mac.getInstance ("HmacMD5");
			
			SecretKeySpec spec = new SecretKeySpec (key, "HmacMD5");
		    mac.init (spec);

		    return mac.doFinal(plain);
		}
		catch (Exception e)
		{
			return new byte[0];
		}
	}
	
	public static byte[] hmacSha1 (byte[] key, byte[] plain)
	{
		try
		{
			Mac mac = Mac.getInstance ("HmacSHA1");
			
			SecretKeySpec spec = new SecretKeySpec (key, "HmacSHA1");
		    mac.init (spec);

		    return mac.doFinal(plain);
		}
		catch (Exception e)
		{
			return new byte[0];
		}
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T
	{
		// Declaring a RuntimeException return lets callers write throw sneakyThrow(...) so the
		// compiler sees the branch end; the cast to T is erased at runtime, so the original
		// exception object propagates unchanged.
		throw (T) thrown;
	}
}
