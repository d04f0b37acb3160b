/*
 * Message callback for join: casts its argument to SubscribeNotification, calls
 * ChatClientHelper.handleSubscribeEvent, and discards any Exception from it.
 */
package app.model;

import codec.binary.Callback2;
import app.json.SubscribeNotification;

final class SubscribeHandler extends Callback2
{
	public void dispatch(SubscribeNotification state)
	{
		try
		{
			ChatClientHelper.handleSubscribeEvent(state);
		}
		catch (final Exception e)
		{ 
		}
	}
	
	@Override
	public void invoke(Object state)
	{
		dispatch((SubscribeNotification)state);
	}
}
