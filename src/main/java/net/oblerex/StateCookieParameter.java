package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import codec.binary.Log;

/**
 * SCTP TLV Parameter type 7. This parameter carries a state cookie, either as
 * a {@link Cookie} object or as raw bytes.
 */

class StateCookieParameter extends TlvParameter
{
    
    private Cookie cookie;
    
    private byte[] rawCookie;
    
    /**
     * Encodes a StateCookieParameter into a byte array.
     */
    public static byte[] encode(StateCookieParameter param)
    {
        ByteBuffer buffer = new ByteBuffer();
        // Type 7, then a length that counts the 4-byte header but not the padding.
        buffer.writeBytes(ArrayCopy.uint16Bytes(7));
        // A Cookie object takes priority over raw bytes; if both are null the length is 4 and no
        // body is written.
        byte[] data = param.getCookie() != null ? param.getCookie().toBytes()
            : param.getRawCookie();
        int value = 4 + ByteArrays.length(data);
        buffer.writeBytes(ArrayCopy.uint16Bytes(value));
        buffer.writeBytes(data);
        SctpUtil.padChunk(buffer);
        return buffer.toArray();
    }
    
    @Override public byte[] toBytes()
    { return encode(this); }
    
    public Cookie getCookie()
    {
        return cookie;
    }
    
    public byte[] getRawCookie()
    {
        return rawCookie;
    }
    
    /**
     * Initializes an instance of the StateCookieParameter class using the given
     * byte data.
     */
    public static StateCookieParameter parse(byte[] data, IntHolder byteCount)
    {
        try {
            int bytesUsed = ArrayCopy.readUint16(data, 2);
            // A length below 4 makes a negative array size, which the catch turns into null.
            byte[] value = new byte[bytesUsed - 4];
            ArrayCopy.copy(data, 4, value, 0, ByteArrays.length(value));
            // The bytes consumed include padding. For example, a length of 13 reports 16.
            byteCount.setValue(bytesUsed + SctpUtil.computePadding(bytesUsed));
            
            return new StateCookieParameter(value);
        } catch (Exception ex) {
            Log.warn("Could not read SCTPStateCookieChunkParameter.");
            byteCount.setValue(0);
            return null;
        }
    }
    
    /**
     * Initializes an instance of the StateCookieParameter class using the given
     * byte data, starting at the given position.
     */
    public static StateCookieParameter parseAt(byte[] data, int position
        , IntHolder byteCount)
    {
        try {
            // Copies the tail so parse can read the header at offset 0; a position past the end
            // fails into null.
            byte[] buffer = new byte[ByteArrays.length(data) - position];
            ArrayCopy.copy(data, position, buffer, 0
                , ByteArrays.length(buffer));
            return parse(buffer, byteCount);
        } catch (Exception ex) {
            byteCount.setValue(0);
            return null;
        }
    }
    
    /**
     * Initializes an instance of the StateCookieParameter class.
     */
    public StateCookieParameter(Cookie cookie)
    {
        type = 7;
        setCookie(cookie);
    }
    
    /**
     * Initializes an instance of the StateCookieParameter class from raw
     * cookie bytes.
     */
    public StateCookieParameter(byte[] rawCookie)
    {
        type = 7;
        setRawCookie(rawCookie);
    }
    
    public void setCookie(Cookie cookie)
    {
        this.cookie = cookie;
    }
    
    public void setRawCookie(byte[] rawCookie)
    {
        this.rawCookie = rawCookie;
    }
}
