/*
 * Bind failure callback for join: casts its argument to BindFailureEvent, calls
 * ChatClientHelper.handleBindFailure, and discards any Exception from it.
 */
package app.model;

import codec.binary.Callback2;
import app.json.BindFailureEvent;

final class UserUnsubscribeHandler extends Callback2
{
	public void dispatch(BindFailureEvent state)
	{
		try
		{
			ChatClientHelper.handleBindFailure(state);
		}
		catch (final Exception e)
		{
		}
	}

	@Override
	public void invoke(Object state)
	{
		dispatch((BindFailureEvent)state);
	}
}
