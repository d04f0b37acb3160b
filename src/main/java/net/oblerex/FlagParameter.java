/*
 * Encodes and decodes a boolean flag as a single content byte: 1 when enabled and 0 otherwise.
 * Decoding accepts exactly one byte and treats any nonzero value as enabled.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.BooleanHolder;
import codec.binary.ByteArrays;
import codec.binary.IntHolder;

/**
 * Represents a 1-byte flag parameter.
 */
 class FlagParameter extends BerElement
{
    
    /**
     * Gets the value indicating whether this parameter is enabled. The default
     * is false.
     */
    
    public boolean isEnabled()
    {
        return enabled;
    }
    
    public FlagParameter()
    {
    }
    
    public FlagParameter(boolean enabled)
    {
        setEnabled(enabled);
    }
    
    @Override public byte[] getContentBytes()
    {
        return new byte[] { ArrayCopy.toByte(isEnabled() ? 1 : 0) };
    }
    
    /**
     * Returns null unless the input holds exactly one byte; for example {0x02} parses as enabled,
     * and {0x00, 0x01} yields null.
     */
    public static FlagParameter setContent(byte[] value)
    {
        FlagParameter result = new FlagParameter();
        if (ByteArrays.length(value) != 1) {
            return null;
        }
        result.setEnabled(value[0] != ArrayCopy.toByte(0));
        return result;
    }
    
    /**
     * Reports a fixed one-byte header with zero content length, not constructed and not standard
     * universal, whatever bytes are being read.
     */
    @Override public void parseHeader(IntHolder headerLength
        , IntHolder contentLength, BooleanHolder isConstructed
        , BooleanHolder isStdUniversal)
    {
        headerLength.setValue(1);
        contentLength.setValue(0);
        isConstructed.setValue(false);
        isStdUniversal.setValue(false);
    }
    
    public void setEnabled(boolean value)
    {
        enabled = value;
    }
    
    private boolean enabled;
}
