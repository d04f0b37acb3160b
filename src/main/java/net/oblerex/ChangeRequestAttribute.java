/*
 * Encodes and decodes a STUN attribute body that carries a channel number.
 */
package net.oblerex;

import codec.binary.ArrayCopy;

/**
 * CHANNEL-NUMBER (type 0x000C): a 2-byte channel number and two reserved zero bytes.
 */
class ChangeRequestAttribute extends StunAttribute
{
    private int channelNumber;

    public static ChangeRequestAttribute parse(byte[] bytes)
    {
        // Reads only the first two bytes as an unsigned number from 0 to 65535; the reserved bytes
        // are not checked, and a body under two bytes fails.
        return new ChangeRequestAttribute(ArrayCopy.readUnsignedShort(bytes, 0));
    }

    public int getChannelNumber()
    {
        return this.channelNumber;
    }

    @Override
    byte[] encodeBody()
    {
        // The new array starts zeroed, which supplies the two reserved bytes; the number fills the
        // first two.
        byte[] body = new byte[4];
        ArrayCopy.copy(ArrayCopy.toShortBytes(this.channelNumber), 0, body, 0, 2);
        return body;
    }

    public ChangeRequestAttribute(int channelNumber)
    {
        this.channelNumber = channelNumber;
    }
}
