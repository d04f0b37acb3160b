/*
 * Unpacks the four untyped arguments of a dispatch into typed received-data parameters and passes
 * them on to the candidate processor.
 */
package net.oblerex;

/**
 * Forwards data that the session did not take as a message to the processor, and drops its
 * exceptions.
 */
class ByteResultCallback extends codec.binary.MessageSender
{
    final Processor owner;
    final Processor candidate;

    ByteResultCallback(Processor owner, Processor candidate)
    {
        super();

        this.owner = owner;
        this.candidate = candidate;
    }

    public void handleReceivedData(byte[] arg1, InetEndpoint arg2, Boolean arg3, Integer arg4)
    {
        try
        {
            // Unboxing happens inside the try, so a null flag or count raises an exception that is
            // dropped with the rest.
            this.candidate.handleReceivedData(arg1, arg2, arg3.booleanValue(), arg4.intValue());
        }
        catch (Exception ex)
        {
            // do nothing
        }
    }

    @Override
    public void dispatch(Object arg1, Object arg2, Object arg3, Object arg4)
    {
        // The casts run outside the try, so an argument of the wrong type reaches the caller as a
        // ClassCastException.
        this.handleReceivedData((byte[])arg1, (InetEndpoint)arg2, (Boolean)arg3, (Integer)arg4);
    }
}
