/*
 * parse ignores its bytes and encodeBody returns null, so this attribute never has a body in
 * either direction.
 */
package net.oblerex;

/**
 * DONT-FRAGMENT (type 0x001A): a flag with no body.
 */
class UsernameAttribute extends StunAttribute
{
    public static UsernameAttribute parse(byte[] bytes)
    {
        return new UsernameAttribute();
    }

    @Override
    byte[] encodeBody()
    {
        return null;
    }
}
