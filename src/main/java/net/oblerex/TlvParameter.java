package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.ByteArrays;
import codec.binary.IntHolder;
import codec.binary.Log;

/**
 * This is an abstract class to represent the behaviors for all SCTP
 * Parameters. Each variable-length TLV-encoded parameter can be described as a
 * SCTP parameter.
 */

abstract class TlvParameter
{
    
    /**
     * Converts this parameter to its byte representation.
     */
    public abstract byte[] toBytes();
    
    /**
     * Gets a value indicating whether the high bit of the type is clear.
     */
    
    public boolean isReportable()
    {
        // The high byte of the type holds the flag bits. For example, 0x8008 has bit 0x80 set, so
        // it is not reportable.
        byte mask = ArrayCopy.uint16Bytes(type)[0];
        return ((mask & 0x80) != 0x80);
    }
    
    /**
     * Gets a value indicating whether the second-highest bit of the type is
     * set.
     */
    
    public boolean isSkippable()
    {
        byte mask = ArrayCopy.uint16Bytes(type)[0];
        return ((mask & 0x40) == 0x40);
    }
    
    public int getType()
    {
        return type;
    }
    
    /**
     * Returns true if the given type is the special type 0xC000.
     */
    public static boolean isSpecialType(int type)
    {
        // 49152 is 0xC000: both the high and the second-highest bits are set.
        return type == 49152;
    }
    
    /**
     * Parses the parameter at the given offset and constructs the matching
     * parameter type.
     */
    public static TlvParameter parse(byte[] inData, int offset
        , IntHolder byteCount)
    {
        int type;
        byte[] data;
        try {
            // Each call copies the rest of the input so that every sub-parser reads its header at
            // index 0.
            data = new byte[ByteArrays.length(inData) - offset];
            ArrayCopy.copy(inData, offset, data, 0, ByteArrays.length(data));
            type = ArrayCopy.readUint16(data, 0);
        } catch (Exception ex) {
            byteCount.setValue(0);
            Log.debug("Error parsing SCTP TLV Parameter");
            return null;
        }
        
        if (type == 1) {
            return HeartbeatInfoParameter.parse(data, byteCount);
        }
        if (type == 5) {
            return Ipv6AddressParameter.parse(data, byteCount);
        }
        if (type == 9) {
            return HostNameParameter.parse(data, byteCount);
        }
        
        if (type == 8) {
            return UnrecognizedParameter.parse(data, byteCount);
        }
        if (type == 7) {
            return StateCookieParameter.parse(data, byteCount);
        }
        if (type == 11) {
            return ForwardTsnSupportParameter.parse(data, byteCount);
        }
        if (type == 12) {
            return SupportedTypesParameter.parse(data, byteCount);
        }
        if (type == 32773) {
            return AddIpAddressParameter.parse(data, byteCount);
        }
        // Types not listed below fall through to SupportedExtensionsParameter, so unknown types
        // are never rejected here.
        if (type == 49152
        ) return StopAndReportParameter.parse(data, byteCount);
        if (type == 32776) {
            return SupportedExtensionsParameter2.parse(data, byteCount);
        }
        if (type == 32770) {
            return ResponseParameter.parse(data, byteCount);
        }
        if (type == 32772) {
            return HmacAlgorithmParameter.parse(data, byteCount);
        }
        if (type == 32771) {
            return ReceivedTsnParameter.parse(data, byteCount);
        }
        
        // This is the catch-all for every unmatched type, including 0.
        return SupportedExtensionsParameter.parse(data, byteCount);
    }
    
    protected TlvParameter()
    {
    }
    
    int type;
}
