/*
 * The outcome of a handshake; Normal is the only value defined.
 */
package codec.binary;

public enum HandshakeResult {
    Normal
}
