/*
 * Both values are fixed single bytes from static methods; the cast stores 0x80 as the byte -128.
 */
package app.layout;

/**
 * Channel types for a DCEP open (RFC 8832 section 5.1), as ReliableChannelManager.openChannel
 * picks them: the "string" type for an unordered matcher is DATA_CHANNEL_RELIABLE_UNORDERED
 * (0x80), the "binary" type for an ordered one is DATA_CHANNEL_RELIABLE (0x00).
 */
class PpiCodes {
    static byte getStringType() { return (byte) 0x80; }
    static byte getBinaryType() { return 0x00; }
}
