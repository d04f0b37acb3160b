package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import codec.binary.IntegerFormatter;
import codec.binary.Log;

/**
 * Represents a chunk which this implementation does not recognize.
 *
 *
 * The format of an Unknown Chunk response is a TLV Parameter
 * entry whose value is the received SCTP chunk that was unrecognized by the
 * peer.
 */
 class UnknownChunk extends TlvParameter {
	
	 private Chunk chunk;
	 
	 @Override public byte[] toBytes()
     { return encode(this); }	 
	 
	/**
	 * Encodes an Unknown Chunk Parameter as bytes.
	 */
	 public static byte[] encode(UnknownChunk unknown) {
			ByteBuffer buffer = new ByteBuffer();
			
			// If encoding the chunk fails, only the type is written, leaving a 2-byte result with
			// no length.
			buffer.writeBytes(ArrayCopy.uint16Bytes(unknown.type));
			
			try {
				byte[] encoded = unknown.getChunk().toBytes();
				// The length counts this 4-byte header plus the encoded chunk; no padding is
				// added.
				buffer.writeBytes(ArrayCopy.uint16Bytes(ByteArrays.length(encoded) + 4));	
				buffer.writeBytes(encoded);
			}
			catch(Exception ex) {
				Log.warn("SCTP: could not process bytes of an unknown chunk");				
			}

			return buffer.toArray();
		}
	 
	 /**
	  * Gets the chunk that was unrecognized.
	  */
	 public Chunk getChunk()
	 {
		 return chunk;
	 }
	 
	 /**
	  * Parses an existing Unknown Chunk with given chunk data.
	  */
	 public static UnknownChunk parse(byte[] data, IntHolder byteCount)
	 {
		 try {
			 // The inner chunk starts after a 4-byte header. The count from Chunk.parse then has
			 // those 4 bytes added back.
			 Chunk parsedChunk = Chunk.parse(data, 4, byteCount);
			 UnknownChunk unknown = new UnknownChunk(parsedChunk);
			
			 int type = unknown.getChunk().getType();
			 
			 Log.warn("SCTP Error: unrecognized chunk type: {0}", new String[]{ IntegerFormatter.format(Integer.valueOf(type)) });			 
			 int total = byteCount.getValue() + 4;
			 byteCount.setValue(total);
			 return unknown;
		 }
		 catch(Exception ex) {
			 byteCount.setValue(0);
			 return null;
		 }
	 }
	 
	 /**
	  * Initializes an instance of the SCTPUnknownChunk class using the given chunk data.
	  */
	 public UnknownChunk(Chunk chunk)
	 {
		 // Type 6, set on TlvParameter.
		 super.type = 6;
		 setChunk(chunk);
	 }
	 
	 public void setChunk(Chunk chunk)
	 {
		 this.chunk = chunk;
	 }
	
		 
}
