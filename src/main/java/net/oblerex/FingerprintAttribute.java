/*
 * Writes and checks a 32-bit checksum of a message: encode stores Crc32Util.checksum of the
 * supplied bytes XORed with xorMask, and create recomputes the checksum over stunMessageBytes and
 * throws on a mismatch.
 */
package net.oblerex;

import codec.binary.ArrayCopy;

class FingerprintAttribute extends StunAttribute {
    
    public static FingerprintAttribute create(byte[] bytes, byte[] stunMessageBytes) {
        long value = codec.binary.NumberCodec.decodeUInt32(bytes, 0, false);
        // Undoing the mask recovers the checksum; for example, a stored 0x5354554f gives
        // 0x00000001, which must equal the recomputed value.
        if ((value ^ xorMask) != setZeroIpv6Bytes(stunMessageBytes)) {
            throw rethrow(new Exception("Supplied checksum does not match calculated checksum."));
        }
        return new FingerprintAttribute();
    }
    
    byte[] encode(byte[] messageBytes)
    {
        if (messageBytes == null) {
            throw rethrow(new Exception("messageBytes cannot be null."));
        }
        // The bytes live in the field only while super.encode() runs, so encodeBody can read them;
        // they are cleared afterwards.
        this.setBytes(messageBytes);
        byte[] bytes = super.encode();
        this.setBytes(null);
        return bytes;
    }
    
	private static long setZeroIpv6Bytes(byte[] bytes)
	{
	    return Crc32Util.checksum(bytes);
	}
	
    private byte[] getBytes() {
        return this.bytes;
    }
	
    private byte[] bytes;
    @Override
    byte[] encodeBody() {
        long value = setZeroIpv6Bytes(this.getBytes()) ^ xorMask;
        return codec.binary.NumberCodec.encodeUInt32(value, false);
    }
	
    private void setBytes(byte[] value) {
        this.bytes = value;
    }
    
    private static long xorMask = 0x5354554eL;
    
	public FingerprintAttribute() {
		// Used for decoding
	}

    @Override
    public String toString() {
        return "FINGERPRINT";
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
