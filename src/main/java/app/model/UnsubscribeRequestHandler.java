/*
 * Remote-unsubscribe hook for join: casts its argument to UnsubscribeEvent, calls
 * ChatClientHelper.handleUnsubscribeRequest, and discards any Exception from it.
 */
package app.model;

import codec.binary.Callback2;
import app.subscribers.UnsubscribeEvent;

final class UnsubscribeRequestHandler extends Callback2
{
	public void dispatch(UnsubscribeEvent state)
	{
		try
		{
			ChatClientHelper.handleUnsubscribeRequest(state);
		}
		catch (final Exception e)
		{ 
		}
	}

	@Override
	public void invoke(Object state)
	{
		dispatch((UnsubscribeEvent)state);
	}
}
