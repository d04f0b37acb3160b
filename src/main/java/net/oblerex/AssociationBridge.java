/*
 * Routes outgoing SCTP data from an association to owner.sendSctp. The source transport is stored,
 * but invoke does not read it.
 */
package net.oblerex;

import codec.binary.Callback2;

class AssociationBridge
    extends Callback2
{
    final MediaTransport owner;
    final MediaTransport source;

    AssociationBridge(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }

    /**
     * Sends an outgoing SCTP packet (a byte array) of the association through the DTLS entity.
     */
    @Override
    public void invoke(Object data0)
    {
        // Anything other than a byte array throws ClassCastException here.
        owner.sendSctp((byte[]) data0);
    }
}
