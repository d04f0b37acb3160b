package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import java.util.ArrayList;

/**
 * An SCTP chunk that carries a flag and a list of parameters.
 */
 class ParameterListChunk extends Chunk {
	
	private TlvParameter[] params;
	private boolean flagged;
		
	 @Override public byte[] toBytes()
     { return encode(this); }
	
	/**
	 * Encode the given chunk's parameters as bytes.
	 */
	public static byte[] encode(ParameterListChunk chunk) {
		ByteBuffer buffer = new ByteBuffer();
		
		buffer.writeByte((byte) chunk.getType());
		// Byte 1 is the flag: 1 when set, 0 otherwise. Bytes 2 and 3 are reserved here and filled
		// in once the length is known.
		buffer.writeByte(chunk.isFlagged() ? (byte) 1 : (byte) 0);

		/** Fill in the encoded parameters from the actual parameters. */
		int encodedParamLength = 4;
		if (chunk.getParams() != null)
		{
		    
			for (TlvParameter param : chunk.getParams()) {
				// Each parameter is serialized twice, once to measure it and once to write it, so
				// toBytes must give the same bytes on every call.
				encodedParamLength += ByteArrays.length(param.toBytes());
				buffer.writeBytes(param.toBytes());
			}
		}
		
	    /** Fill in the chunk length. */
		buffer.insertRange(2, ArrayCopy.uint16Bytes(encodedParamLength));
		
		return buffer.toArray();
		
	}
	
	/**
	 * Gets the parameters to be sent on this chunk.
	 */
	public TlvParameter[] getParams()
	{
		return params;
	}
	
	/**
	 * Gets the flag carried in the second byte of this chunk.
	 */
	public boolean isFlagged()
	{
		return flagged;
	}
	
	/**
	 * Parses an existing ParameterListChunk with given chunk data.
	 */
	public static ParameterListChunk parse(byte[] data, IntHolder byteCount) {

		try {
			// Any flag byte other than exactly 1 reads as false.
			boolean flagged = (data[1] == (byte) 1);
			int encodedParamLength = ArrayCopy.readUint16(data, 2);
			int cursor = 4;
			
			// A chunk holding only its header reports 4 bytes used and is built with null params.
			if (encodedParamLength == 4)
			{
				ParameterListChunk chunk = new ParameterListChunk(flagged);
				byteCount.setValue(4);
				return chunk;
			}
			
			/** Populate the parameters. */
			ArrayList list = new ArrayList();
			
			// Stops once the cursor reaches the declared length; a final parameter that runs past
			// that length is still consumed, so the count returned can exceed it.
			while (cursor < encodedParamLength) {
				IntHolder out = new IntHolder(0);
				TlvParameter param = TlvParameter.parse(data, cursor, out);
				int used = out.getValue();

				// A zero-length result would loop forever, so it counts as a failure just like a
				// null parameter.
				if (param == null || used <= 0) {
					byteCount.setValue(0);
					return null;
				}
				
				cursor += used;
				list.add(param);
			}

			byteCount.setValue(cursor);
			TlvParameter[] params = (TlvParameter[]) list.toArray(new TlvParameter[0]);
			return new ParameterListChunk(flagged, params);
			
		} catch (Exception e) {
			byteCount.setValue(0);
			return null;
		}
	}
	
	/**
	 * Creates a new ParameterListChunk with the given flag and parameters.
	 */
	public ParameterListChunk(boolean isFlagged, TlvParameter[] params)
	{
		// The reportable and skippable flags are both cleared, and the type comes from ChunkTypes.
		super.setReportable(false);
		super.type = ChunkTypes.parameterList();
		setFlagged(isFlagged);
		setParams(params);
		super.setSkippable(false);
		
	}
	
	/**
	 * Creates a new ParameterListChunk without parameters.
	 */
	public ParameterListChunk(boolean flagged)
	{
		// This constructor leaves params null and does not call setSkippable.
		super.setReportable(false);
		super.type = ChunkTypes.parameterList();
		setFlagged(flagged);		
	}
	
	public void setParams(TlvParameter[] params)
	{
		this.params = params;
	}
	
	public void setFlagged(boolean flagged)
	{
		this.flagged = flagged;
	}
	
	
}
