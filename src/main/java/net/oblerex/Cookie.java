/*
 * Packs the state an SCTP association is rebuilt from into a fixed byte layout and reads it back,
 * optionally authenticated with HMAC-SHA1. toBytes writes six 4-byte fields at offsets 0 to 20.
 * With a key, it then appends a MAC over those 24 bytes. parse reads the same offsets and, with a
 * key, re-serializes the values and compares the result with its input. Both sides must use the
 * same key for a cookie to survive the round trip.
 */
package net.oblerex;

import codec.binary.BinaryCodec;
import codec.binary.ByteBuffer;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An SCTP state cookie: the values a TransmissionControlBlock is rebuilt from (peer initial TSN,
 * nonce, RTO, congestion window, peer address id) and its creation time in seconds, signed with
 * HMAC-SHA1 under the secret key when one is given.
 */
class Cookie
{
    private long initialTsn;
    private long nonce;
    private long rto;
    private long congestionWindow;
    private int peerAddressId;
    /**
     * Written at offset 20, so it is covered by the MAC along with the other five fields.
     */
    private long createdSeconds;
    /**
     * Null means toBytes writes no MAC and parse skips the check.
     */
    private byte[] secretKey;

    Cookie(long initialTsn, long nonce, long rto, long congestionWindow, int peerAddressId, long createdSeconds, byte[] secretKey)
    {
        this.initialTsn = initialTsn;
        this.nonce = nonce;
        this.rto = rto;
        this.congestionWindow = congestionWindow;
        this.peerAddressId = peerAddressId;
        this.createdSeconds = createdSeconds;
        this.secretKey = secretKey;
    }

    public long getInitialTsn() { return initialTsn; }
    public long getNonce() { return nonce; }
    public long getRto() { return rto; }
    public long getCongestionWindow() { return congestionWindow; }
    public int getPeerAddressId() { return peerAddressId; }

    /**
     * Serializes the cookie: six 32-bit fields, then the 20-byte signature if there is a key.
     */
    public byte[] toBytes()
    {
        ByteBuffer buffer = new ByteBuffer();
        buffer.writeBytes(BinaryCodec.encodeUInt32(initialTsn));
        buffer.writeBytes(BinaryCodec.encodeUInt32(nonce));
        buffer.writeBytes(BinaryCodec.encodeUInt32(rto));
        buffer.writeBytes(BinaryCodec.encodeUInt32(congestionWindow));
        // The int is widened as unsigned so a negative id keeps its 32 bits, e.g. -1 is written as
        // 0xFFFFFFFF; parse casts it back to the same int.
        buffer.writeBytes(BinaryCodec.encodeUInt32(peerAddressId & 0xFFFFFFFFL));
        buffer.writeBytes(BinaryCodec.encodeUInt32(createdSeconds));
        if (secretKey != null)
        {
            try
            {
                // A fresh Mac on every call, so no Mac state is shared between cookies; the MAC
                // covers exactly the 24 bytes written so far.
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
                buffer.writeBytes(mac.doFinal(buffer.toArray()));
            }
            catch (Exception ex)
            {
                // Algorithm or key errors become unchecked, so callers of toBytes need no throws
                // clause.
                throw new RuntimeException(ex);
            }
        }
        return buffer.toArray();
    }

    /**
     * Reads a cookie written by toBytes. With a secret key the signature must match (null
     * otherwise); null also for too few bytes.
     */
    static Cookie parse(byte[] data, byte[] secretKey)
    {
        // 24 bytes is the body alone; a keyed cookie's full length is enforced by the comparison
        // below.
        if (data == null || data.length < 24)
        {
            return null;
        }
        Cookie cookie = new Cookie(BinaryCodec.readUInt32(data, 0), BinaryCodec.readUInt32(data, 4), BinaryCodec.readUInt32(data, 8),
            BinaryCodec.readUInt32(data, 12), (int) BinaryCodec.readUInt32(data, 16), BinaryCodec.readUInt32(data, 20), secretKey);
        // Rebuilds the expected bytes from the parsed values and compares whole arrays, so with a
        // key the input must be exactly 44 bytes (24 plus a 20-byte HMAC-SHA1); any changed field,
        // wrong key or extra trailing byte yields null. Without a key, bytes past offset 24 are
        // ignored.
        if (secretKey != null && !java.security.MessageDigest.isEqual(cookie.toBytes(), data))
        {
            return null;
        }
        return cookie;
    }
}
