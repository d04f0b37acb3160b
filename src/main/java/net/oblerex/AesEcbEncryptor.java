/*
 * Fills a buffer with AES encryptions of successive counter blocks under a key fixed at
 * construction; the caller's 16-byte counter is advanced in place, so consecutive calls continue
 * the sequence.
 */
package net.oblerex;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import codec.binary.BinaryCodec;
import codec.binary.BinaryWriter;

public class AesEcbEncryptor
{
	private Cipher cipher;

	public AesEcbEncryptor(byte[] key)
	{
		try
		{
			this.cipher = Cipher.getInstance("AES/ECB/NoPadding");
			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
			this.cipher.init(1, secretKey);
		}
		catch(Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	public void reset()
	{
	}

	// Encrypts the counter block into the buffer, 16 bytes at a time, advancing the counter after each block.
	public boolean encryptBlocks(byte[] input, int size, byte[] initialVector)
	{
		try
		{
			// Each step writes a full 16 bytes over the buffer's old contents: size 40 writes 48,
			// so a shorter buffer makes update throw and the method return false.
			for(int i = 0; i < size; i += 16)
			{
				byte[] output = input;
				int offset = i;
				this.cipher.update(initialVector, 0, 16, output, offset);
				incrementCounter(initialVector);
			}

			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	private static void incrementCounter(byte[] iv)
	{
		// Only bytes 14 and 15 change: they are read as an unsigned 16-bit number and written back
		// plus one, so 5 becomes 6.
		BinaryWriter.writeNumber(BinaryCodec.readUInt16(iv, 14) + 1, false, iv, 14);
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		throw (T)t;
	}
}
