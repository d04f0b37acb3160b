/*
 * Four-argument callback that hands a peer check request to Processor.handlePeerCheckRequest.
 * dispatch casts the arguments before the try, while the boxed Boolean and Integer are unboxed
 * inside it. A null flag or count therefore raises a NullPointerException that is swallowed along
 * with any other Exception.
 */
package net.oblerex;

class PeerCheckRequestHandler extends codec.binary.MessageSender
{
    final Processor owner;
    final Processor candidate;

    PeerCheckRequestHandler(Processor owner, Processor candidate)
    {
        super();

        this.owner = owner;
        this.candidate = candidate;
    }

    public void handlePeerCheckRequest(Message arg1, InetEndpoint arg2, Boolean arg3, Integer arg4)
    {
        try
        {
            this.candidate.handlePeerCheckRequest(arg1, arg2, arg3.booleanValue(), arg4.intValue());
        }
        catch (Exception ex)
        {
            // do nothing
        }
    }

    @Override
    public void dispatch(Object arg1, Object arg2, Object arg3, Object arg4)
    {
        this.handlePeerCheckRequest((Message)arg1, (InetEndpoint)arg2, (Boolean)arg3, (Integer)arg4);
    }
}
