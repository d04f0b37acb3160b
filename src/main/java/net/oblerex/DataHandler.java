/*
 * Three-argument handler that hands received bytes and two endpoints, in the order given, to
 * Processor.handleDataWithSource. dispatch casts each argument before the try, so a wrong type
 * throws ClassCastException, whereas any Exception raised inside the candidate is swallowed.
 */
package net.oblerex;

class DataHandler extends codec.binary.CompositeHandler
{
    final Processor owner;
    final Processor candidate;

    DataHandler(Processor owner, Processor candidate)
    {
        super();

        this.owner = owner;
        this.candidate = candidate;
    }

    public void handleData(byte[] arg1, InetEndpoint arg2, InetEndpoint arg3)
    {
        try
        {
            this.candidate.handleDataWithSource(arg1, arg2, arg3);
        }
        catch (Exception ex)
        {
            // do nothing
        }
    }

    @Override
    public void dispatch(Object arg1, Object arg2, Object arg3)
    {
        this.handleData((byte[])arg1, (InetEndpoint)arg2, (InetEndpoint)arg3);
    }
}
