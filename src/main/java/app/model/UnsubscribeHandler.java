/*
 * Unsubscribe failure callback for leave: casts its argument to UnsubscribeFailureEvent, calls
 * ChatClientHelper.handleUnsubscribeFailure, and discards any Exception from it.
 */
package app.model;

import codec.binary.Callback2;
import app.json.UnsubscribeFailureEvent;

final class UnsubscribeHandler extends Callback2
{
	public void dispatch(UnsubscribeFailureEvent state)
	{
		try
		{
			ChatClientHelper.handleUnsubscribeFailure(state);
		}
		catch (final Exception e)
		{ 
		}
	}

	@Override
	public void invoke(Object state)
	{
		dispatch((UnsubscribeFailureEvent)state);
	}
}
