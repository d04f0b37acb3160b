/*
 * Holds RSA key parts as byte arrays set one at a time, with two checks that say whether enough
 * parts are present for public or for private use. Nothing is derived or validated across parts:
 * the checks test only for null, and the setters store the given arrays as they are.
 */
package net.oblerex;

/**
 * The parts of an RSA key as unsigned big-endian bytes: modulus and public exponent, and for a
 * private key the private exponent and CRT values.
 */
class RsaKey
{
    private byte[] modulus;
    private byte[] publicExponent;
    private byte[] privateExponent;
    private byte[] primeP;
    private byte[] primeQ;
    private byte[] primeExponentP;
    private byte[] primeExponentQ;
    private byte[] crtCoefficient;

    /**
     * Getters return the stored arrays themselves, so a change a caller makes to a returned array
     * shows up in the key.
     */
    public byte[] getModulus() { return this.modulus; }
    public void setModulus(byte[] value) { this.modulus = value; }
    public byte[] getPublicExponent() { return this.publicExponent; }
    public void setPublicExponent(byte[] value) { this.publicExponent = value; }
    public byte[] getPrivateExponent() { return this.privateExponent; }
    public void setPrivateExponent(byte[] value) { this.privateExponent = value; }
    public byte[] getPrimeP() { return this.primeP; }
    public void setPrimeP(byte[] value) { this.primeP = value; }
    public byte[] getPrimeQ() { return this.primeQ; }
    public void setPrimeQ(byte[] value) { this.primeQ = value; }
    public byte[] getPrimeExponentP() { return this.primeExponentP; }
    public void setPrimeExponentP(byte[] value) { this.primeExponentP = value; }
    public byte[] getPrimeExponentQ() { return this.primeExponentQ; }
    public void setPrimeExponentQ(byte[] value) { this.primeExponentQ = value; }
    public byte[] getCrtCoefficient() { return this.crtCoefficient; }
    public void setCrtCoefficient(byte[] value) { this.crtCoefficient = value; }

    // The public exponent under the names License uses.
    public byte[] getExponent() { return getPublicExponent(); }
    public void setExponent(byte[] value) { setPublicExponent(value); }

    /**
     * A key counts as public once both the modulus and the public exponent are set, whatever their
     * contents; an empty array passes.
     */
    public boolean hasPublicDetails() { return this.modulus != null && this.publicExponent != null; }

    /** The private exponent and all five CRT values are set. */
    public boolean hasPrivateDetails()
    {
        // The modulus and public exponent are not looked at here, so a key with every private part
        // but no modulus still passes. Pair this with hasPublicDetails when both are needed.
        return this.privateExponent != null && this.primeP != null && this.primeQ != null
            && this.primeExponentP != null && this.primeExponentQ != null && this.crtCoefficient != null;
    }
}
