/*
 * A STUN attribute whose body is an arbitrary byte array, kept as given with no copy on parse,
 * read or encode.
 */
package net.oblerex;

/**
 * DATA (type 0x0013): the bytes as given, held by reference.
 */
class ByteBlob extends StunAttribute
{
    private byte[] data;

    public static ByteBlob parse(byte[] bytes)
    {
        return new ByteBlob(bytes);
    }

    public byte[] getData()
    {
        return this.data;
    }

    public byte[] getBytes()
    {
        return this.data;
    }

    @Override
    byte[] encodeBody()
    {
        // The caller's array is the body itself, so changing it after construction changes what is
        // encoded.
        return this.data;
    }

    public ByteBlob(byte[] data)
    {
        this.data = data;
    }
}
