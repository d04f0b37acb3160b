package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import codec.binary.Log;

/**
 * SCTP TLV Parameter type 32776. This Parameter carries extension data as
 * raw bytes.
 */

class SupportedExtensionsParameter2 extends TlvParameter
{
    
    @Override public byte[] toBytes()
    { return encode(this); }
    
    /**
     * Gets the extension byte data of this Parameter.
     */
    
    public byte[] getExtensions()
    {
        return extensions;
    }
    
    /**
     * Encodes an instance of the SCTPSupportedExtensionsChunkParameter class to
     * bytes.
     */
    public static byte[] encode(SupportedExtensionsParameter2 param)
    {
        ByteBuffer buffer = new ByteBuffer();
        // Writes the instance's type field, 32776 unless it has been changed.
        buffer.writeBytes(ArrayCopy.uint16Bytes(param.type));
        // The length excludes padding. For example, 5 extension bytes give 9, and 3 zero bytes
        // follow.
        int value = (4 + ByteArrays.length(param.getExtensions()));
        buffer.writeBytes(ArrayCopy.uint16Bytes(value));
        buffer.writeBytes(param.getExtensions());
        SctpUtil.padChunk(buffer);
        return buffer.toArray();
    }
    
    /**
     * Parses an instance of the SCTPSupportedExtensionsChunkParameter class
     * from given byte data.
     */
    public static SupportedExtensionsParameter2 parse(byte[] data
        , IntHolder byteCount)
    {
        try {
            int bytesUsed = ArrayCopy.readUint16(data, 2);
            // Body size equals the declared length minus 4. A length below 4 fails into null with
            // a count of 0.
            byte[] value = new byte[bytesUsed - 4];
            ArrayCopy.copy(data, 4, value, 0, ByteArrays.length(value));
            byteCount.setValue(bytesUsed + SctpUtil.computePadding(bytesUsed));
            return new SupportedExtensionsParameter2(value);
        } catch (Exception ex) {
            Log.warn("Could not read SCTPSupportedExtensionsChunkParameter.");
            byteCount.setValue(0);
            return null;
        }
    }
    
    /**
     * Initializes an instance of the SCTPSupportedExtensionsChunkParameter
     * class from the given array of bytes.
     */
    public SupportedExtensionsParameter2(byte[] extensions)
    {
        type = 32776;
        setExtensions(extensions);
    }
    
    public void setExtensions(byte[] extensions)
    {
        this.extensions = extensions;
    }
    
    private byte[] extensions;
}
