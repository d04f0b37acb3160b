/*
 * Bridges a Callback2 invocation to RelayedCandidate.onDeallocateFailed: invoke casts to
 * FailedResult, and any exception the owner throws is discarded. RelayedCandidate sets it as the
 * deallocate request's timeout handler.
 */
package net.oblerex;

import codec.binary.Callback2;

class DeallocateFailureHandler extends Callback2
{
    final RelayedCandidate owner;
    final RelayedCandidate creator;

    DeallocateFailureHandler(RelayedCandidate creator, RelayedCandidate owner)
    {
        this.creator = creator;
        this.owner = owner;
    }

    public void handleDeallocateFailure(FailedResult e)
    {
		try
		{
        	owner.onDeallocateFailed(e);
		}
		catch (Exception ex)
		{
		}
    }

    @Override
    public void invoke(Object p)
    {
        // p must be a FailedResult. The cast is outside the try.
        handleDeallocateFailure((FailedResult)p);
    }
}
