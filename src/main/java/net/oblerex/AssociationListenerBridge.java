/*
 * Turns association state changes into the owner transport's SCTP finished or failed flags.
 */
package net.oblerex;

import codec.binary.Callback2;

class AssociationListenerBridge
    extends Callback2
{
    final MediaTransport owner;
    final MediaTransport source;

    AssociationListenerBridge(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }

    /**
     * Maps the association's protocol state (an Integer): established marks the SCTP association finished, failed marks it failed.
     */
    @Override
    public void invoke(Object data0)
    {
        int state = ((Integer) data0).intValue();
        // Any state other than ESTABLISHED or FAILED is ignored, so intermediate states change
        // nothing on the owner.
        if (state == Controller.ESTABLISHED)
            owner.markSctpFinished();
        else if (state == Controller.FAILED)
            owner.markSctpFailed();
    }
}
