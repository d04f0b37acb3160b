/*
 * Counter-mode cipher that encrypts or decrypts payloads by XORing them with an AES keystream, and
 * derives keys the same way. The constructor requires a 16-byte key and a 14-byte salt. It places
 * the salt in a 16-byte base vector that both processPacket and deriveKey start from.
 * processPacket reuses instance buffers, so one instance must not serve several threads at once.
 * It also needs the encryptor that close discards.
 */
package net.oblerex;

import codec.binary.ByteArrays;
import codec.binary.BinaryWriter;
import codec.binary.ArrayCopy;

public class SrtpCipher
{
	private byte[] key;
	private byte[] salt;
	private AesEcbEncryptor cipher;
	private byte[] initVector;
	private byte[] counterBlock;
	private byte[] rolloverCounter;
	private byte[] packetIndex;
	private byte[] keystream;
	
	public SrtpCipher(byte[] key, byte[] salt)
	{
		if(ByteArrays.length(key) != 16)
		{
			throw sneakyThrow(new Exception("Invalid key length."));
		}
		if(ByteArrays.length(salt) != 14)
		{
			throw sneakyThrow(new Exception("Invalid salt length."));
		}
		
		this.key = key;
		this.salt = salt;
		try
		{
			this.cipher = new AesEcbEncryptor(key);
		}
		catch(Exception ex)
		{
			throw sneakyThrow(ex);
		}
		this.initVector = new byte[16];
		this.counterBlock = new byte[16];
		this.rolloverCounter = new byte[4];
		this.packetIndex = new byte[6];
		// The 65536-byte keystream buffer bounds the payload size processPacket can handle.
		this.keystream = new byte[65536];
		
		// The salt fills the start of the zeroed 16-byte vector.
		for(int b = 0; b < ByteArrays.length(this.initVector); b++)
		{
			this.initVector[b] = (byte)0;
		}
		for(int b = 0; b < ByteArrays.length(this.salt); b++)
		{
			this.initVector[b] = (byte)this.salt[b];
		}
	}
	
	public void close()
	{
		if(this.cipher != null)
		{
			this.cipher.reset();
			this.cipher = null;
		}
	}
	
	public byte[] process(byte[] payload, long ssrc, long ix)
	{
		return processPacket(payload, ssrc, ix);
	}
	
	// XORs the payload with an AES counter-mode keystream.
	public byte[] processPacket(byte[] payload, long ssrc, long ix)
	{
		byte[] packet = null;
		int blocks;
		
		for(int b = 0; b < ByteArrays.length(this.counterBlock); b++)
		{
			this.counterBlock[b] = (byte)this.initVector[b];
		}
		// The first value is XORed into counter bytes 4 to 7 and the 48-bit index into bytes 8 to
		// 13. Bytes 14 and 15 stay zero because the salt covers only 14 bytes.
		BinaryWriter.writeLong32(ssrc, false, this.rolloverCounter, 0);
		for(int b = 0; b < ByteArrays.length(this.rolloverCounter); b++)
		{
			this.counterBlock[b + 4] = (byte)((int)this.counterBlock[b + 4] ^ (int)this.rolloverCounter[b]);
		}
		BinaryWriter.writeLong48(ix, false, this.packetIndex, 0);
		for(int b = 0; b < ByteArrays.length(this.packetIndex); b++)
		{
			this.counterBlock[b + 8] = (byte)((int)this.counterBlock[b + 8] ^ (int)this.packetIndex[b]);
		}
		// Round up to whole 16-byte blocks.
		blocks = ((ByteArrays.length(payload) / 16) * 16);
		if(blocks < ByteArrays.length(payload))
		{
			blocks = (blocks + 16);
		}
		// blocks is a byte count: a 20-byte payload gives 32, and the keystream is trimmed back to
		// 20 bytes before the XOR. If encryption fails, an empty array is returned.
		if(this.cipher.encryptBlocks(this.keystream, blocks, this.counterBlock))
		{
			packet = ArrayCopy.copyOfRange(this.keystream, 0, ByteArrays.length(payload));
			for(int b = 0; b < ByteArrays.length(packet); b++)
			{
				packet[b] = (byte)((int)packet[b] ^ (int)payload[b]);
			}
			return packet;
		}
		return new byte[0];
	}
	
	/**
	 * Encrypts the base vector, with label XORed into byte 7, using a fresh encryptor, so this
	 * works even after close. Example: length 30 rounds up to 32 bytes of keystream, and the first
	 * 30 are returned. Any encryptor failure yields an empty array.
	 */
	public byte[] deriveKey(byte label, int length)
	{
		byte[] counter = new byte[16];
		byte[] input = new byte[16];
		int blocks;
		byte[] output;
		
		for(int b = 0; b < ByteArrays.length(counter); b++)
		{
			counter[b] = (byte)0;
		}
		counter[7] = (byte)label;
		for(int b = 0; b < ByteArrays.length(input); b++)
		{
			input[b] = (byte)((int)this.initVector[b] ^ (int)counter[b]);
		}
		blocks = ((length / 16) * 16);
		if(blocks < length)
		{
			blocks = (blocks + 16);
		}
		output = new byte[blocks];
		
		AesEcbEncryptor cipher = null;
		try
		{
			cipher = new AesEcbEncryptor(this.key);
		}
		catch(Exception ex)
		{
			return new byte[0];
		}
		try
		{
			if(cipher.encryptBlocks(output, blocks, input) == false)
			{
				return new byte[0];
			}
		}
		finally
		{
			if(cipher != null)
			{
				cipher.reset();
			}
		}
		return ArrayCopy.copyOfRange(output, 0, length);
	}
	
	// Throws a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
