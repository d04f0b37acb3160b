/*
 * Adapts a one-argument callback so that decrypted SCTP bytes from the DTLS side reach
 * owner.feedSctp.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.IntHolder;

class ByteArrayAdapter
    extends Callback2
{
    final MediaTransport owner;
    final MediaTransport source;

    ByteArrayAdapter(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }

    /**
     * Feeds SCTP data that the DTLS entity decrypted (a byte array) to owner.feedSctp.
     */
    @Override
    public void invoke(Object data0)
    {
        // The argument must be a byte array; the count passed on is its full length, so the whole
        // array is fed.
        byte[] data = (byte[]) data0;
        owner.feedSctp(data, new IntHolder(data.length));
    }
}
