package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import codec.binary.Log;

/**
 * SCTP TLV Parameter type 12. This Parameter is used to advertise the address
 * types supported by the sender.
 */

class SupportedTypesParameter extends TlvParameter
{
    
    @Override public byte[] toBytes()
    { return encode(this); }
    
    /**
     * Gets the array of types supported by this chunk parameter.
     */
    
    public int[] getTypes()
    {
        return types;
    }
    
    /**
     * Encodes an instance of the SCTPSupportedAddressTypesChunkParameter class
     * to bytes.
     */
    public static byte[] encode(SupportedTypesParameter param)
    {
        ByteBuffer buffer = new ByteBuffer();
        buffer.writeBytes(ArrayCopy.uint16Bytes(12));
        // The length is 4 plus 2 per type; for three types that is 10, then padded to 12.
        buffer.writeBytes(
            ArrayCopy.uint16Bytes(4 + (2 * ByteArrays.length(param.getTypes())))
        );
        
        for (int i = 0; i < ByteArrays.length(param.getTypes()); i++) {
            // Each type is written as 16 bits, so values above 65535 are truncated by the
            // encoding.
            buffer.writeBytes(ArrayCopy.uint16Bytes(param.getTypes()[i]));
        }
        
        SctpUtil.padChunk(buffer);
        return buffer.toArray();
    }
    
    /**
     * Initializes an instance of the SCTPSupportedAddressTypesChunkParameter
     * class from given byte data.
     */
    public static SupportedTypesParameter parse(byte[] data, IntHolder byteCount)
    {
        try {
            // An odd body length drops the last byte. For example, a length of 9 gives 2 types.
            int typeCount = (ArrayCopy.readUint16(data, 2) - 4) / 2;
            int[] transportAddressTypes = new int[typeCount];
            
            for (int index = 0; index < typeCount; index++) {
                transportAddressTypes[index] = ArrayCopy.readUint16(
                    data,
                    4 + (index * 2)
                );
            }
            
            int bytesUsed = ArrayCopy.readUint16(data, 2);
            // The reported size is the declared length rounded up to 4, not the number of bytes
            // actually read.
            byteCount.setValue(bytesUsed + SctpUtil.computePadding(bytesUsed));
            return new SupportedTypesParameter(transportAddressTypes);
        } catch (Exception ex) {
            Log.warn("Could not read SCTPSupportedAddressTypesChunkParameter.");
            byteCount.setValue(0);
            return null;
        }
    }
    
    /**
     * Initializes an instance of the SCTPSupportedAddressTypesChunkParameter
     * class from given transport types.
     */
    public SupportedTypesParameter(int[] transportAddressTypes)
    {
        type = 12;
        setTypes(transportAddressTypes);
    }
    
    public void setTypes(int[] transportAddressTypes)
    {
        types = transportAddressTypes;
    }
    
    private int[] types;
}
