/*
 * Remote-subscribe hook for join: casts its argument to SubscribeEvent, calls
 * ChatClientHelper.handleSubscribeRequest, and discards any Exception from it.
 */
package app.model;

import codec.binary.Callback2;
import app.subscribers.SubscribeEvent;

final class SubscribeRequestHandler extends Callback2
{
	public void dispatch(SubscribeEvent state)
	{
		try
		{
			ChatClientHelper.handleSubscribeRequest(state);
		}
		catch (final Exception e)
		{ 
		}
	}

	@Override
	public void invoke(Object state)
	{
		dispatch((SubscribeEvent)state);
	}

}
