/*
 * Lists the SRTP protection choices for a stream, from the default suite down to no protection.
 */
package net.oblerex;

/**
 * SRTP protection of a stream: the default suite, AES-128 with the short tag, NULL cipher with the
 * long or the short tag, or no protection.
 */
public enum EncryptionMode
{
    Default,
    Aes128Weak,
    NullStrong,
    NullWeak,
    Null
}
