/*
 * Relays a MessageSender dispatch to owner.handleStunRequest: dispatch casts the four Object
 * arguments, and forward unboxes the flag and makes the call. source is kept next to owner, but
 * only owner is called.
 */
package net.oblerex;

import codec.binary.MessageSender;

class StunRequestRelay
    extends MessageSender
{
    final IceMediaStream owner;
    final IceMediaStream source;

    StunRequestRelay(IceMediaStream source, IceMediaStream owner)
    {
        this.source = source;
        this.owner = owner;
    }

    /**
     * Calls owner.handleStunRequest, and any exception it throws is swallowed here.
     */
    public void forward(Message data0, Request data1, InetEndpoint data2, Boolean data3)
    {
        try
        {
            // A null data3 throws when it is unboxed here, inside the try, so it is swallowed just
            // like a failure in the handler.
            owner.handleStunRequest(data0, data1, data2, data3.booleanValue());
        }
        catch (Exception __ex)
        {
        }
    }

    /**
     * The casts run outside the try, so an argument of the wrong type throws ClassCastException to
     * the caller.
     */
    @Override
    public void dispatch(Object data0, Object data1, Object data2, Object data3)
    {
        forward((Message)(data0), (Request)(data1), (InetEndpoint)(data2), (Boolean)(data3));
    }
}
