package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import codec.binary.Log;
import java.util.ArrayList;

/**
 * SCTP TLV Parameter type 8. This parameter is used to report unknown SCTP
 * parameters.
 */
 class UnrecognizedParameter extends TlvParameter {
	
	 private TlvParameter [] parameters;
	 
	 @Override public byte[] toBytes()
     { return encode(this); }
	 
	/**
	 * Encodes an UnrecognizedParameter as a byte array.
	 */
	 public static byte[] encode(UnrecognizedParameter param) {
			ByteBuffer buffer = new ByteBuffer();
			
			buffer.writeBytes(ArrayCopy.uint16Bytes(8));
		
			// A null parameter array throws here; encode does not check for it.
			for(TlvParameter p : param.getParameters())  {
				buffer.writeBytes(p.toBytes());
			}
			
			// The length is the buffer size plus 2, which accounts for the length field that has
			// not been written yet.
			buffer.insertRange(2, ArrayCopy.uint16Bytes(2 + buffer.size()));
			return buffer.toArray();
		}		
	 
	 
	 /**
	  * Gets an array of SCTPParameters not understood by the sender of this Parameter.
	  */
	 public TlvParameter [] getParameters()
	 {
		 return parameters;
	 }
	 
	 /**
	  * Parses an existing UnrecognizedParameter with given chunk data.
	  */
	 public static UnrecognizedParameter parse(byte[] data, IntHolder byteCount)
	 {
		 int cursor = 4;
		 ArrayList list = new ArrayList();
		 boolean keepLooking = true;
		 
		 try {		
			 int bytesUsed = ArrayCopy.readUint16(data, 2);
			 
			 // An empty body returns null but still reports the declared length, so the caller can
			 // skip it.
			 if (bytesUsed <= 4) {
				 Log.warn("SCTP Unrecognized Parameter Chunk must contain at least one parameter");
				 byteCount.setValue(bytesUsed);
				 return null;
			 }

			 while(keepLooking) {
				 // Parameter offsets come from the cursor; byteCount is reused both as each
				 // sub-result and as the final total.
				 TlvParameter parsedParam = TlvParameter.parse(data, cursor, byteCount);			
				 // A zero size would stall the loop, so it counts as a failure like a null
				 // parameter.
				 if (parsedParam == null || byteCount.getValue() <= 0) {				
					 byteCount.setValue(0);
					 return null;
				 }
				 
				 list.add(parsedParam);			
				 cursor += byteCount.getValue();			
				 if (cursor >= bytesUsed) keepLooking = false;
			 }				 
		 }		
		 catch(Exception ex)
		 {
			 Log.warn("Could not parse SCTP Unrecognized Parameter Chunk Parameter");
			 byteCount.setValue(0);
			 return null;
		 }
		 
		 // The cursor can pass the declared length when the last parameter overruns it, and that
		 // larger count is returned.
		 byteCount.setValue(cursor);
		 TlvParameter [] params = (TlvParameter[]) list.toArray(new TlvParameter[0]);			 
		 return new UnrecognizedParameter(params);
	 }
	 
	 /**
	  * Initializes an instance of the UnrecognizedParameter using an array of Parameters.
	  */
	 public UnrecognizedParameter(TlvParameter[] data)
	 {
		 super.type = 8;
		 setParameters(data);
	 }
	 
	 public void setParameters(TlvParameter [] parameters)
	 {
		 this.parameters = parameters;
	 }
	 
	 
}
