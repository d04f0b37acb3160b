/*
 * Callback that hands a ResponseContext from the session to Processor.dispatchRefresh. The cast in
 * invoke happens outside the try and can throw ClassCastException, while any Exception from the
 * candidate is swallowed.
 */
package net.oblerex;

class RefreshHandler extends codec.binary.Callback2
{
    final Processor owner;
    final Processor candidate;

    RefreshHandler(Processor owner, Processor candidate)
    {
        super();

        this.owner = owner;
        this.candidate = candidate;
    }

    public void handleRefresh(ResponseContext result)
    {
        try
        {
            this.candidate.dispatchRefresh(result);
        }
        catch (Exception ex)
        {
            // do nothing
        }
    }

    @Override
    public void invoke(Object arg1)
    {
        this.handleRefresh((ResponseContext)arg1);
    }
}
