/*
 * Callback that hands an allocate result to a Processor: invoke casts its argument to
 * RequestContext and handleAllocate passes it to candidate.dispatchAllocate, swallowing any
 * Exception raised there.
 */
package net.oblerex;

class AllocateHandler extends codec.binary.Callback2
{
    final Processor owner;
    final Processor candidate;

    AllocateHandler(Processor owner, Processor candidate)
    {
        super();

        this.owner = owner;
        this.candidate = candidate;
    }

    public void handleAllocate(RequestContext result)
    {
        try
        {
            this.candidate.dispatchAllocate(result);
        }
        catch (Exception ex)
        {
            // do nothing
        }
    }

    @Override
    public void invoke(Object arg1)
    {
        // The cast runs before the try, so an argument of another type throws ClassCastException
        // to the caller instead of being swallowed.
        this.handleAllocate((RequestContext)arg1);
    }
}
