/*
 * Passes an ExtendedResult from a Callback2 invocation to RelayedCandidate.onDeallocateSucceeded,
 * discarding any exception it throws. RelayedCandidate installs it through setErrorHandler on each
 * deallocate request context.
 */
package net.oblerex;

import codec.binary.Callback2;

class DeallocateSuccessHandler extends Callback2
{
    final RelayedCandidate owner;
    final RelayedCandidate creator;

    DeallocateSuccessHandler(RelayedCandidate creator, RelayedCandidate owner)
    {
        this.creator = creator;
        this.owner = owner;
    }

    public void handleDeallocateSuccess(ExtendedResult f)
    {
		try
		{
        	owner.onDeallocateSucceeded(f);
		}
		catch (Exception e)
		{
		}
    }

    @Override
    public void invoke(Object p)
    {
        // p must be a ExtendedResult. The cast is outside the try.
        handleDeallocateSuccess((ExtendedResult)p);
    }
}
