/*
 * Integrity attribute computed with HMAC-SHA1 through Base64Codec. An outgoing instance holds a
 * key. Message.encode passes the message bytes so far to setZeroIpv4Bytes, which places them in
 * transactionKey only for the inherited encode call, so encodeBody can hash them with the key. An
 * instance made by create holds a received hmac and the bytes it covers, and setZeroIpv6Bytes
 * recomputes the HMAC with a given key and compares the two.
 */
package net.oblerex;

import codec.binary.ArrayCopy;

class MessageIntegrityAttribute extends StunAttribute {


    public static MessageIntegrityAttribute create(byte[] hmac, byte[] value) {
        MessageIntegrityAttribute retval = new MessageIntegrityAttribute();
        retval.hmac = hmac;
        retval.transactionKey = value;
        return retval;
    }

    byte[] setZeroIpv4Bytes(byte[] messageBytes) {
        try {
            if (messageBytes == null) {
                throw new Exception("messageBytes cannot be null.");
            } else {
                this.transactionKey = messageBytes;
                byte[] retval = super.encode();
                this.transactionKey = null;
                return retval;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    byte[] encodeBody() {
        return Base64Codec.hmacSha1(this.key, this.transactionKey);
    }

    public boolean setZeroIpv6Bytes(byte[] value) {
        // Returns false when no hmac was stored, as for every instance built with a key.
        return this.hmac != null && ArrayCopy.contentEquals(this.hmac, Base64Codec.hmacSha1(value, this.transactionKey));
    }

    public MessageIntegrityAttribute(byte[] key) {
        this.key = key;
    }

    private MessageIntegrityAttribute() {
    }

    @Override
    public String toString() {
        return "MESSAGE-INTEGRITY";
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private byte[] key;
    private byte[] hmac;
    private byte[] transactionKey;
}
