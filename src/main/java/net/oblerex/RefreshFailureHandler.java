/*
 * Routes a FailedResult delivered through Callback2.invoke to RelayedCandidate.onRefreshFailed;
 * exceptions from that call are caught and dropped. It is registered as the refresh request's
 * timeout handler.
 */
package net.oblerex;

import codec.binary.Callback2;

class RefreshFailureHandler extends Callback2
{
    final RelayedCandidate owner;
    final RelayedCandidate creator;

    RefreshFailureHandler(RelayedCandidate creator, RelayedCandidate owner)
    {
        this.creator = creator;
        this.owner = owner;
    }

    public void handleRefreshFailure(FailedResult e)
    {
		try
		{
        	owner.onRefreshFailed(e);
		}
		catch (Exception ex)
		{
		}
    }

    @Override
    public void invoke(Object p)
    {
        // p must be a FailedResult. The cast is outside the try.
        handleRefreshFailure((FailedResult)p);
    }
}
