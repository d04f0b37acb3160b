/*
 * Encodes and decodes a one-byte STUN attribute body that holds a single flag in its top bit.
 */
package net.oblerex;

/**
 * EVEN-PORT (type 0x0018): one byte whose top bit asks the server to reserve the next port too.
 */
class NonceAttribute extends StunAttribute
{
    boolean enabled;

    public static NonceAttribute parse(byte[] bytes)
    {
        // Only bit 128 of the first byte is read; the lower seven bits have no effect.
        return new NonceAttribute((bytes[0] & 128) != 0);
    }

    @Override
    byte[] encodeBody()
    {
        return new byte[] { (byte) (this.enabled ? 128 : 0) };
    }

    public NonceAttribute(boolean enabled)
    {
        this.enabled = enabled;
    }
}
