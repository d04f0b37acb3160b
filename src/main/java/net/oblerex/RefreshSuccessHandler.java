/*
 * Routes an ExtendedResult delivered through Callback2.invoke to
 * RelayedCandidate.onRefreshSucceeded, dropping any exception from it. RelayedCandidate registers
 * it with setErrorHandler on each refresh request context.
 */
package net.oblerex;

import codec.binary.Callback2;

class RefreshSuccessHandler extends Callback2
{
    final RelayedCandidate owner;
    final RelayedCandidate creator;

    RefreshSuccessHandler(RelayedCandidate creator, RelayedCandidate owner)
    {
        this.creator = creator;
        this.owner = owner;
    }

    public void handleRefreshSuccess(ExtendedResult f)
    {
		try
		{
        	owner.onRefreshSucceeded(f);
		}
		catch (Exception e)
		{
		}
    }

    @Override
    public void invoke(Object p)
    {
        // p must be a ExtendedResult. The cast is outside the try.
        handleRefreshSuccess((ExtendedResult)p);
    }
}
