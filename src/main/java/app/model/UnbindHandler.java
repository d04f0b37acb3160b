/*
 * Unsubscribe success callback for leave: casts its argument to UnsubscribeSuccessEvent, calls
 * ChatClientHelper.handleUnsubscribeSuccess, and discards any Exception from it.
 */
package app.model;

import codec.binary.Callback2;
import app.json.UnsubscribeSuccessEvent;

final class UnbindHandler extends Callback2
{
	public void dispatch(UnsubscribeSuccessEvent state)
	{
		try
		{
			ChatClientHelper.handleUnsubscribeSuccess(state);
		}
		catch (final Exception e)
		{ 
		}
	}

	@Override
	public void invoke(Object state)
	{
		dispatch((UnsubscribeSuccessEvent)state);
	}
}
