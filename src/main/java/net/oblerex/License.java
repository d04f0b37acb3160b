/*
 * Builds, signs, encodes and parses a license carried as an X.509 certificate. The name sits in
 * the issuer common name, the description in the subject common name, data is the serial number,
 * and notBefore and notAfter form the validity window. The create methods make a fresh RSA key
 * pair and fill these fields; buildSignedData turns them into a signed certificate on every call,
 * and toBytes, getSignature, getCertificate and getFingerprint all go through it. fromBytes runs
 * the path backward through fromCertificate and fromSignedData.
 */
package net.oblerex;

import lombok.SneakyThrows;
import codec.binary.ArrayCopy;
import codec.binary.DateUtil;
import codec.binary.Log;
import codec.binary.SharedRandom;
import java.util.Date;

/**
 * Represents an IceLink license.
 *
 * See {@link #isExpired} for determining license active status.
 */
public class License
{
	private boolean enabled;
	private Date notBefore = new Date();
	private Date notAfter = new Date();
	private String name;
	/**
	 * Includes private parts when made by create or setNotAfter. fromSignedData builds it only
	 * from the certificate's modulus and exponent, and leaves it null when the certificate has no
	 * signature.
	 */
	private RsaKey key;
	/**
	 * Becomes the certificate serial number; create and setNotAfter fill it from a random int.
	 */
	private byte[] data;
	private AlgorithmIdentifier algorithm;
	private String description;

	/**
	 * Create a license.
	 */
	public License()
	{
		enabled = true;
	}

	/**
	 * Shallow: dates, the data array, algorithm and key are the same objects as in this license.
	 */
	public License copy() {
		License copy = new License();
		copy.name = this.getName();
		copy.description = this.getDescription();
		copy.notBefore = this.getNotBefore();
		copy.notAfter = this.getNotAfter();
		copy.data = this.getData();
		copy.algorithm = this.getAlgorithm();
		copy.key = this.getKey();
		return copy;
	}
	/**
	 * Load a license from an ASN.1 encoded {@link X509Certificate}.
	 * @param cert
	 * ASN.1 element of the certificate.
	 */
	static License fromCertificate(BerElement cert)
	{
		// A null from fromAsn1 makes the whole load return null instead of throwing.
		X509Certificate input = X509Certificate.fromAsn1(cert);
		if (input == null)
		{
			return null;
		}

		return fromSignedData(input);
	}

	/**
	 * Load a license from an {@link X509Certificate}.
	 * @param cert
	 * X509Certificate with signed key information.
	 */
	@SneakyThrows
	static License fromSignedData(X509Certificate cert)
	{
		if (cert == null)
		{
			return null;
		}

		byte[] signature = cert.getSignature();
		TbsCertificate tbsCert = cert.getTbsCertificate();

		if (tbsCert == null)
		{
			return null;
		}

		// The outer signature algorithm must equal the one inside the signed part; a mismatch
		// returns null.
		if (!AlgorithmIdentifier.algorithmsMatch(cert.getSignatureAlgorithm(), tbsCert.getSignature()))
		{
			return null;
		}

		// Only the SHA-1 and SHA-256 RSA identifiers pass. Any other throws, and @SneakyThrows
		// lets the checked Exception escape without a throws clause.
		boolean sha1 = AlgorithmIdentifier.oidsMatch(cert.getSignatureAlgorithm(), AlgorithmIdentifier.sha1WithRsaAlgorithm());
		boolean sha256 = AlgorithmIdentifier.oidsMatch(cert.getSignatureAlgorithm(), AlgorithmIdentifier.sha256WithRsaAlgorithm());

		if (!(sha1 || sha256))
		{
			throw new Exception("Signature algorithm is not supported.");
		}

		RsaKey key = null;

		// With no signature bytes, the key stays null and no check runs, yet a license is still
		// returned if validity is present.
		if (signature != null)
		{
			SubjectPublicKeyInfo subjectPublicKeyInfo = tbsCert.getSubjectPublicKeyInfo();

			if (subjectPublicKeyInfo == null || subjectPublicKeyInfo.getSubjectPublicKey() == null)
			{
				return null;
			}

			// The subject public key field holds DER itself, so it is decoded a second time before
			// RsaPublicKey parses it.
			RsaPublicKey publicKey = RsaPublicKey.fromAsn1(BerElement.decode(subjectPublicKeyInfo.getSubjectPublicKey()));

			if (publicKey == null)
			{
				return null;
			}

			RsaKey newKey = new RsaKey();
			newKey.setModulus(publicKey.getModulus());
			newKey.setExponent(publicKey.getPublicExponent());

			key = newKey;

			// the verification result is not enforced
			if (tbsCert.getSourceObject() == null)
			{
				if (sha1)
				{
					if (!Base64Codec.verifySha1Rsa(Base64Codec.sha1(tbsCert.toAsn1().getEncoded()), signature, key))
					{
					}
				}
				else if (sha256)
				{
					if (!Base64Codec.verifySha256Rsa(Base64Codec.sha256(tbsCert.toAsn1().getEncoded()), signature, key))
					{
					}
				}
			}
			else
			{
				// When the parser kept the original bytes of the signed part, those are hashed
				// rather than a re-encoding that might differ byte for byte; any difference is
				// logged in hex.
				byte[] source = tbsCert.getSourceObject().getContent();
				byte[] encoded = tbsCert.toAsn1().getEncoded();

				if (!ArrayCopy.contentEquals(source, encoded))
				{
					Log.error("Certificate ASN.1 input does not match certificate ASN.1 output.\nINPUT: {0}\nOUTPUT: {1}", new String[] {
						ArrayCopy.toHex(source),
						ArrayCopy.toHex(encoded)
					});
				}

				if (sha1)
				{
					if (!Base64Codec.verifySha1Rsa(Base64Codec.sha1(source), signature, key))
					{
					}
				}
				else if (sha256)
				{
					if (!Base64Codec.verifySha256Rsa(Base64Codec.sha256(source), signature, key))
					{
					}
				}
			}
		}

		// Checked only after the key work, so a certificate without validity is rejected late.
		if (tbsCert.getValidity() == null)
		{
			return null;
		}

		License license = new License();
		license.algorithm = cert.getSignatureAlgorithm();
		license.data = tbsCert.getSerialNumber();
		license.notBefore = tbsCert.getValidity().getNotBefore().getDate();
		license.notAfter = tbsCert.getValidity().getNotAfter().getDate();
		// Issuer and subject common names become name and description, the reverse of what
		// buildSignedData writes.
		license.name = extractName(tbsCert.getIssuer());
		license.description = extractName(tbsCert.getSubject());
		license.key = key;

		return license;
	}

	/**
	 * Create a license.
	 * @param name
	 * Name.
	 * @param description
	 * Description.
	 * @param expiry
	 * Expiration date.
	 * @param key
	 * RSA key.
	 */
	@SneakyThrows
	public static License create(String name, String description, Date expiry, RsaKey key)
	{
		Date now = DateUtil.currentDate();

		// All three key checks throw through @SneakyThrows. The private part is required because
		// buildSignedData signs with it later.
		if (key == null)
		{
			throw new Exception("Key cannot be null.");
		}

		if (!key.hasPublicDetails())
		{
			throw new Exception("Key is missing public details.");
		}

		if (!key.hasPrivateDetails())
		{
			throw new Exception("Key is missing private details.");
		}

		License license = new License();
		// A null name or description falls back to a fixed default string.
		license.name = name != null ? name : "IceLink";
		license.description = description != null ? description : "IceLink";
		// notBefore is set 864000 seconds, ten days, before the creation time, while notAfter is
		// taken as given.
		license.notBefore = DateUtil.addSeconds(now, -864000.0);
		license.notAfter = expiry;
		license.data = ArrayCopy.toBytes2(SharedRandom.nextInt());
		// create always records SHA-1 with RSA.
		license.algorithm = AlgorithmIdentifier.sha1WithRsaAlgorithm();
		license.key = key;

		return license;
	}

	/**
	 * Create a default-named license.
	 */
	public static License createDefault()
	{
		// The chain runs createNamed (name reused as description), then createWithDefaultExpiry
		// (expiry is now plus 864000 s), then createWithExpiry (new key pair), then create.
		return License.createNamed("IceLink");
	}

	/**
	 * Create a named license.
	 * @param name
	 * Name.
	 */
	public static License createNamed(String name)
	{
		return License.createWithDefaultExpiry(name, name);
	}

	/**
	 * Create a license.
	 * @param name
	 * Name.
	 * @param description
	 * Description.
	 * @param expiry
	 * Expiration date.
	 */
	public static License createWithExpiry(String name, String description, Date expiry)
	{
		// Each call generates a new RSA key pair, so two calls with the same arguments give
		// different keys and, through create, different random serials.
		RsaKey key = Base64Codec.generateRsaKeyPair();
		License license = License.create(name, description, expiry, key);
		return license;
	}

	/**
	 * Create a license.
	 * @param name
	 * Name.
	 * @param description
	 * Description.
	 */
	public static License createWithDefaultExpiry(String name, String description)
	{
		Date now = DateUtil.currentDate();
		Date expiry = DateUtil.addSeconds(now, 864000.0);
		return License.createWithExpiry(name, description, expiry);
	}

	/**
	 * Renew a license with a different expiration date.
	 * @param license
	 * Old license.
	 * @param expiry
	 * Expiration date for the new license.
	 */
	public static License renewUntil(License license, Date expiry)
	{
		// Only name and description carry over; key, serial and notBefore are all new. renew below
		// does the same with the default expiry.
		return License.createWithExpiry(license.getName(), license.getDescription(), expiry);
	}

	/**
	 * Renew an existing license.
	 * @param license
	 * Old license.
	 */
	public static License renew(License license)
	{
		return License.createWithDefaultExpiry(license.getName(), license.getDescription());
	}

	/**
	 * Check if this license is enabled.
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Encoded form of the license's signed certificate.
	 */
	public byte[] getSignature()
	{
		Asn1Sequence signedData = getCertificate();
		if (signedData == null)
		{
			return null;
		}

		return signedData.getEncoded();
	}

	private static String extractName(RdnSequence names)
	{
		if (names == null)
		{
			return null;
		}

		// Only the common name attribute is read; a sequence without it yields null.
		AttributeTypeAndValue commonName = names.findAttributeValue(X500Oids.commonNameOid());
		if (commonName == null)
		{
			return null;
		}

		return commonName.getStringValue();
	}

	/**
	 * Date that license becomes active.
	 */
	public Date getNotBefore()
	{
		return notBefore;
	}

	/**
	 * Expiration date of license.
	 */
	public Date getNotAfter()
	{
		return notAfter;
	}

	/**
	 * Check if license is expired.
	 */
	public boolean isExpired()
	{
		long now = DateUtil.toTicks(DateUtil.currentDate());
		// A license is expired only when the current time is strictly after notAfter; at exactly
		// notAfter this returns false.
		return now > DateUtil.toTicks(getNotAfter());
	}

	/**
	 * Check if license is close to expiring.
	 */
	public boolean isExpiringSoon()
	{
		long now = DateUtil.toTicks(DateUtil.currentDate());
		// There is no lower bound on the difference, so a license already past notAfter, with a
		// negative difference, also returns true.
		return (DateUtil.toTicks(getNotAfter()) - now) < 86400;
	}

	/**
	 * Name of the licensee.
	 */
	public String getName()
	{
		return name;
	}

	RsaKey getKey()
	{
		return key;
	}

	/**
	 * Data.
	 */
	byte[] getData()
	{
		return data;
	}

	/**
	 * Encoded license data: the DER certificate that fromBytes reads.
	 */
	public byte[] toBytes()
	{
		// Rebuilds and re-signs the certificate on each call, and throws when the key lacks
		// private details.
		X509Certificate signedData = buildSignedData();
		return signedData.toAsn1().getEncoded();
	}

	/**
	 * Encoded license data.
	 */
	public byte[] toEncodedBytes()
	{
		X509Certificate signedData = buildSignedData();
		// Returns the encoded to-be-signed part from getEncodedTbsDer rather than the whole
		// certificate that toBytes returns.
		return signedData.getEncodedTbsDer();
	}

	AlgorithmIdentifier getAlgorithm()
	{
		return algorithm;
	}

	/**
	 * Description of the licensee.
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Load a license from a byte array.
	 * @param bytes
	 * Byte array containing data of the license.
	 */
	public static License fromBytes(byte[] bytes)
	{
		// Bytes that fail to decode give null here rather than an exception.
		BerElement data = BerElement.decode(bytes);
		if (data == null)
		{
			return null;
		}

		return License.fromCertificate(data);
	}

	/**
	 * Extend the expiration date of this license.
	 */
	public void extendExpiry()
	{
		// The new expiry is counted from the current time, not from the old notAfter; through
		// setNotAfter it also replaces the serial and key.
		Date now = DateUtil.currentDate();
		Date newDate = DateUtil.addSeconds(now, 864000.0);
		setNotAfter(newDate);
	}

	/**
	 * Changing the expiry also draws a new random serial and a new RSA key pair, so the encoded
	 * bytes, signature and fingerprint all change afterward.
	 */
	public void setNotAfter(Date notAfter)
	{
		this.notAfter = notAfter;
		this.data = ArrayCopy.toBytes2(SharedRandom.nextInt());
		this.key = Base64Codec.generateRsaKeyPair();
	}

	/**
	 * Enable or disable this license. Defaults to true.
	 * @param enabled
	 * True to enable.
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	Asn1Sequence getCertificate()
	{
		X509Certificate signedData = buildSignedData();
		if (signedData == null)
		{
			return null;
		}

		return signedData.toAsn1();
	}

	@SneakyThrows
	X509Certificate buildSignedData()
	{
		// A null key, or one without private details, throws here; @SneakyThrows lets it escape.
		if (getKey() != null && getKey().hasPrivateDetails())
		{
			// certificate info
			TbsCertificate certInfo = new TbsCertificate();
			// Version 3 certificate whose serial is data and whose inner algorithm equals the
			// outer one set below, the match fromSignedData checks.
			certInfo.setVersion(TbsCertificate.versionThreeValue());
			certInfo.setSerialNumber(getData());
			certInfo.setSignature(getAlgorithm());
			certInfo.setIssuer(new RdnSequence(new RelativeDistinguishedName[] {
				new RelativeDistinguishedName(new AttributeTypeAndValue[] {
					new AttributeTypeAndValue(X500Oids.commonNameOid(), new DirectoryString(getName()).toAsn1().getEncoded())
				})
			}));

			Validity validity = new Validity();
			// Both validity times are encoded as UTC time.
			validity.setNotBefore(new Time(getNotBefore(), TimeType.Utc));
			validity.setNotAfter(new Time(getNotAfter(), TimeType.Utc));
			certInfo.setValidity(validity);

			certInfo.setSubject(new RdnSequence(new RelativeDistinguishedName[] {
				new RelativeDistinguishedName(new AttributeTypeAndValue[] {
					new AttributeTypeAndValue(X500Oids.commonNameOid(), new DirectoryString(getDescription()).toAsn1().getEncoded())
				})
			}));

			// public keys
			SubjectPublicKeyInfo publicKeyInfo = new SubjectPublicKeyInfo();
			// Tagged rsaEncryption and holding the DER of modulus and exponent, which
			// fromSignedData decodes back into an RsaKey.
			publicKeyInfo.setAlgorithm(AlgorithmIdentifier.rsaEncryptionAlgorithm());
			publicKeyInfo.setSubjectPublicKey(new RsaPublicKey(getKey().getModulus(), getKey().getExponent()).toAsn1().getEncoded());
			certInfo.setSubjectPublicKeyInfo(publicKeyInfo);

			// signature
			byte[] signature = Base64Codec.signSha1Rsa(Base64Codec.sha1(certInfo.toAsn1().getEncoded()), getKey());

			// certificate
			X509Certificate certificate = new X509Certificate();
			// The signature set below is SHA-1 RSA over the encoded to-be-signed part, made with
			// the private key.
			certificate.setTbsCertificate(certInfo);
			certificate.setSignatureAlgorithm(getAlgorithm());
			certificate.setSignature(signature);

			return certificate;
		}
		else
		{
			throw new Exception("Key is missing private information.");
		}
	}

	/**
	 * Delegates to copy, so it is as shallow as copy.
	 */
	@Override public Object clone() {
		return this.copy();
	}


	/**
	 * The SHA-256 fingerprint of the DER certificate as colon-separated upper-case hex pairs
	 * (RFC 8122), as the SDP fingerprint attribute carries it.
	 */
	public String getFingerprint()
	{
		// Hashes the full certificate from toBytes, so the value changes whenever key, serial,
		// names or dates change.
		String hex = ArrayCopy.toHex(Base64Codec.sha256(toBytes())).toUpperCase();
		StringBuilder builder = new StringBuilder();
		// Takes two hex digits at a time and puts a colon before every pair but the first: a hex
		// string "ab01ff" becomes "AB:01:FF".
		for (int i = 0; i < hex.length(); i += 2)
		{
			if (i > 0)
			{
				builder.append(':');
			}
			builder.append(hex, i, i + 2);
		}
		return builder.toString();
	}
}
