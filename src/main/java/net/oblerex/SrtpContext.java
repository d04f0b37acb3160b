/*
 * Protects outgoing RTP and RTCP and checks and opens incoming RTP and RTCP for one transport.
 * Each direction has a Keys holding the derived cipher and HMAC objects: local for the protect
 * methods and remote for the unprotect methods. Both are null in EncryptionMode.Null, where every
 * method passes data through. RTP rollover counters are kept per SSRC in sendState and
 * receiveState, and rtcpIndex counts outgoing SRTCP packets. All public methods are synchronized
 * because the maps, the counter and the Mac objects in Keys are shared and stateful. close must
 * come last.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.BinaryCodec;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import java.util.HashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SRTP and SRTCP keys of one transport (RFC 3711): session keys derived from the local master
 * key and salt protect outgoing packets, those from the remote ones unprotect incoming packets.
 * The NULL suites authenticate without encrypting; EncryptionMode.Null passes packets in clear.
 */
class SrtpContext
{
    private final ChannelOptions protocol;
    private final EncryptionMode encryptionMode;
    private final Keys local;
    private final Keys remote;
    /**
     * Per SSRC: [0] is the rollover counter, [1] the last sequence number sent.
     */
    private final HashMap<Long, long[]> sendState = new HashMap<Long, long[]>();
    /**
     * Per SSRC: [0] is the rollover counter, [1] the highest sequence number that authenticated.
     */
    private final HashMap<Long, long[]> receiveState = new HashMap<Long, long[]>();
    /**
     * Next SRTCP index, kept within 31 bits because the top bit of the sent word is the encryption
     * flag.
     */
    private long rtcpIndex;

    public SrtpContext(ChannelOptions protocol, EncryptionMode encryptionMode, byte[] localKey, byte[] localSalt, byte[] remoteKey, byte[] remoteSalt)
    {
        this.protocol = protocol;
        this.encryptionMode = encryptionMode;
        this.local = (encryptionMode == EncryptionMode.Null) ? null : new Keys(localKey, localSalt);
        this.remote = (encryptionMode == EncryptionMode.Null) ? null : new Keys(remoteKey, remoteSalt);
    }

    public EncryptionMode getEncryptionMode()
    {
        return encryptionMode;
    }

    ChannelOptions getProtocol()
    {
        return protocol;
    }

    private boolean isEncrypted()
    {
        // Only these two modes encrypt; the other modes that have keys only add and check the tag.
        return encryptionMode == EncryptionMode.Default || encryptionMode == EncryptionMode.Aes128Weak;
    }

    /** Auth tag length of SRTP; SRTCP always uses 10 bytes. */
    private int rtpTagLength()
    {
        return (encryptionMode == EncryptionMode.Aes128Weak || encryptionMode == EncryptionMode.NullWeak) ? 4 : 10;
    }

    public synchronized byte[] protectRtp(RtpPacket packet)
    {
        byte[] bytes = packet.encode();
        if (local == null)
        {
            return bytes;
        }
        // The rollover counter goes up when the sequence number wraps.
        long[] state = sendState.get(packet.getSsrc());
        // The first packet of an SSRC starts the counter at 0 with its own sequence number.
        int seq = packet.getSequenceNumber();
        if (state == null)
        {
            state = new long[] { 0, seq };
            sendState.put(packet.getSsrc(), state);
        }
        else
        {
            // A smaller number that getSequenceDelta still counts as ahead means a wrap: 65535
            // followed by 0 raises the counter.
            if (seq < state[1] && RtpPacket.getSequenceDelta(seq, (int) state[1]) > 0)
            {
                state[0]++;
            }
            state[1] = seq;
        }
        // Header length is what remains after removing payload and padding, so the header and
        // CSRCs stay in clear.
        int header = bytes.length - ByteArrays.length(packet.getPayload()) - packet.getPaddingLength();
        if (isEncrypted())
        {
            // The packet index is the rollover counter above the 16-bit sequence number, for
            // example counter 1 and sequence 5 give 65541.
            byte[] body = local.rtpCipher.process(ArrayCopy.copyOfRange(bytes, header, bytes.length - header), packet.getSsrc(), (state[0] << 16) | seq);
            System.arraycopy(body, 0, bytes, header, body.length);
        }
        // The tag covers the possibly encrypted packet plus the rollover counter, and is appended
        // after it.
        byte[] tag = local.rtpTag(bytes, state[0], rtpTagLength());
        return concat(bytes, tag);
    }

    /** Returns null when the data is not SRTP (RTCP for example) or does not authenticate. */
    public synchronized RtpPacket unprotectRtp(byte[] data)
    {
        // Second bytes 192-223 are RTCP packet types (RFC 5761).
        if (ByteArrays.length(data) < RtpPacket.getHeaderLength() || (data[1] & 0xFF) >= 192 && (data[1] & 0xFF) <= 223)
        {
            return null;
        }
        // Without keys the data is parsed as plain RTP with no tag to strip.
        if (remote == null)
        {
            return RtpPacket.parse(data);
        }
        int tagLength = rtpTagLength();
        if (data.length < RtpPacket.getHeaderLength() + tagLength)
        {
            return null;
        }
        // SSRC and sequence number are read from the fixed header before any checks, since the
        // counter estimate needs them.
        long ssrc = BinaryCodec.readUInt32(data, 8);
        int seq = BinaryCodec.readUInt16(data, 2);
        long[] state = receiveState.get(ssrc);
        long roc = 0;
        if (state != null)
        {
            // The index nearest to the highest one received (RFC 3711 appendix A).
            roc = state[0];
            int delta = RtpPacket.getSequenceDelta(seq, (int) state[1]);
            // A smaller number ahead of the highest one means the sender wrapped (highest 65530,
            // new 3 guesses counter + 1); a larger number behind it belongs to the previous cycle,
            // but the counter never goes below 0.
            if (delta > 0 && seq < state[1])
            {
                roc++;
            }
            else if (delta < 0 && seq > state[1] && roc > 0)
            {
                roc--;
            }
        }
        byte[] authenticated = ArrayCopy.copyOfRange(data, 0, data.length - tagLength);
        byte[] tag = ArrayCopy.copyOfRange(data, data.length - tagLength, tagLength);
        // The tag is checked over the packet without its tag plus the guessed counter, so a wrong
        // guess fails here.
        if (!java.security.MessageDigest.isEqual(tag, remote.rtpTag(authenticated, roc, tagLength)))
        {
            return null;
        }
        // State changes only after authentication passes, and only when the new index is ahead, so
        // late packets do not move the counter back.
        if (state == null)
        {
            receiveState.put(ssrc, new long[] { roc, seq });
        }
        else if (roc > state[0] || roc == state[0] && RtpPacket.getSequenceDelta(seq, (int) state[1]) > 0)
        {
            state[0] = roc;
            state[1] = seq;
        }
        RtpPacket packet = RtpPacket.parse(authenticated);
        // For authenticate-only modes the parsed packet is already the result.
        if (packet == null || !isEncrypted())
        {
            return packet;
        }
        int header = authenticated.length - ByteArrays.length(packet.getPayload()) - packet.getPaddingLength();
        // Decrypts in place with the same index rule as protectRtp, then parses again so the
        // payload reflects the clear bytes.
        byte[] body = remote.rtpCipher.process(ArrayCopy.copyOfRange(authenticated, header, authenticated.length - header), ssrc, (roc << 16) | seq);
        System.arraycopy(body, 0, authenticated, header, body.length);
        return RtpPacket.parse(authenticated);
    }

    public synchronized byte[] protectRtcp(Element[] packets)
    {
        byte[] bytes = Element.encode(packets);
        if (local == null)
        {
            return bytes;
        }
        // At least the 8-byte RTCP header and SSRC are needed, because the SSRC is read at byte 4.
        if (bytes.length < 8)
        {
            return null;
        }
        long index = rtcpIndex;
        // The index is taken before incrementing and wraps from 0x7FFFFFFF back to 0.
        rtcpIndex = (rtcpIndex + 1) & 0x7FFFFFFFL;
        long ssrc = BinaryCodec.readUInt32(bytes, 4);
        if (isEncrypted())
        {
            // The first 8 bytes (header and sender SSRC) stay in clear, as the receiver needs them
            // before decrypting.
            byte[] body = local.rtcpCipher.process(ArrayCopy.copyOfRange(bytes, 8, bytes.length - 8), ssrc, index);
            System.arraycopy(body, 0, bytes, 8, body.length);
        }
        // The trailer word is the index with its top bit set only when the body was encrypted, and
        // the tag covers everything up to and including it.
        byte[] authenticated = concat(bytes, BinaryCodec.encodeUInt32(index | (isEncrypted() ? 0x80000000L : 0)));
        return concat(authenticated, local.rtcpTag(authenticated));
    }

    /** Returns null when the data does not authenticate, an empty array when it does not parse. */
    public synchronized Element[] unprotectRtcp(byte[] data)
    {
        if (remote == null)
        {
            // Without keys, undecodable data gives an empty array rather than null, so null always
            // means a failed tag.
            Element[] plain = Element.decode(data);
            return (plain == null) ? new Element[0] : plain;
        }
        // 8 bytes of header and SSRC, a 4-byte index word and a 10-byte tag make 22 the smallest
        // accepted length.
        if (ByteArrays.length(data) < 8 + 4 + 10)
        {
            return null;
        }
        byte[] authenticated = ArrayCopy.copyOfRange(data, 0, data.length - 10);
        byte[] tag = ArrayCopy.copyOfRange(data, data.length - 10, 10);
        if (!java.security.MessageDigest.isEqual(tag, remote.rtcpTag(authenticated)))
        {
            return null;
        }
        long eIndex = BinaryCodec.readUInt32(authenticated, authenticated.length - 4);
        byte[] bytes = ArrayCopy.copyOfRange(authenticated, 0, authenticated.length - 4);
        // The top bit of the index word, not the local mode, decides whether the body is
        // decrypted.
        if ((eIndex & 0x80000000L) != 0)
        {
            byte[] body = remote.rtcpCipher.process(ArrayCopy.copyOfRange(bytes, 8, bytes.length - 8), BinaryCodec.readUInt32(bytes, 4), eIndex & 0x7FFFFFFFL);
            System.arraycopy(body, 0, bytes, 8, body.length);
        }
        Element[] elements = Element.decode(bytes);
        return (elements == null) ? new Element[0] : elements;
    }

    public synchronized void close()
    {
        // Both directions release their ciphers; after this the context must not protect or
        // unprotect again.
        for (Keys keys : new Keys[] { local, remote })
        {
            if (keys != null)
            {
                keys.rtpCipher.close();
                keys.rtcpCipher.close();
            }
        }
    }

    private static byte[] concat(byte[] a, byte[] b)
    {
        ByteBuffer buffer = new ByteBuffer();
        buffer.write(a);
        buffer.write(b);
        return buffer.toArray();
    }

    /**
     * Session keys of one direction, derived with the key labels 0-2 (SRTP) and 3-5 (SRTCP).
     */
    private static class Keys
    {
        /**
         * Built from the derived encryption key (16 bytes) and salt (14 bytes); used through
         * process with an SSRC and an index.
         */
        final SrtpCipher rtpCipher;
        final SrtpCipher rtcpCipher;
        final Mac rtpAuth;
        final Mac rtcpAuth;

        /**
         * Labels 0, 1 and 2 give the RTP encryption key, auth key and salt, and labels 3, 4 and 5
         * give the same for RTCP; the master cipher is closed once they are derived.
         */
        Keys(byte[] masterKey, byte[] masterSalt)
        {
            SrtpCipher master = new SrtpCipher(masterKey, masterSalt);
            rtpCipher = new SrtpCipher(master.deriveKey((byte) 0, 16), master.deriveKey((byte) 2, 14));
            rtpAuth = hmac(master.deriveKey((byte) 1, 20));
            rtcpCipher = new SrtpCipher(master.deriveKey((byte) 3, 16), master.deriveKey((byte) 5, 14));
            rtcpAuth = hmac(master.deriveKey((byte) 4, 20));
            master.close();
        }

        byte[] rtpTag(byte[] packet, long roc, int length)
        {
            // The counter is fed after the packet as 4 bytes, and doFinal resets the Mac for the
            // next call.
            rtpAuth.update(packet);
            rtpAuth.update(BinaryCodec.encodeUInt32(roc));
            // The full 20-byte HMAC-SHA1 result is cut to the requested 4 or 10 bytes.
            return ArrayCopy.copyOfRange(rtpAuth.doFinal(), 0, length);
        }

        byte[] rtcpTag(byte[] packet)
        {
            return ArrayCopy.copyOfRange(rtcpAuth.doFinal(packet), 0, 10);
        }

        private static Mac hmac(byte[] key)
        {
            try
            {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(key, "HmacSHA1"));
                return mac;
            }
            catch (Exception ex)
            {
                // A missing HmacSHA1 provider or a rejected key surfaces as an unchecked error
                // from the Keys constructor.
                throw new IllegalStateException(ex);
            }
        }
    }
}
