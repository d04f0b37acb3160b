/*
 * Adapts a one-argument callback so that each outgoing DTLS flight reaches
 * owner.handleOutgoingDtls.
 */
package net.oblerex;

import codec.binary.Callback2;

class ByteCallbackAdapter
    extends Callback2
{
    final MediaTransport owner;
    final MediaTransport source;

    ByteCallbackAdapter(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }

    /**
     * Passes an outgoing DTLS flight (a byte array) to owner.handleOutgoingDtls.
     */
    @Override
    public void invoke(Object data0)
    {
        // An argument that is not a byte array fails the cast here.
        owner.handleOutgoingDtls((byte[]) data0);
    }
}
