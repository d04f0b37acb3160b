/*
 * Unbind success callback for leave: casts its argument to UnbindSuccessEvent, calls
 * ChatClientHelper.handleUnbindSuccess, and discards any Exception from it.
 */
package app.model;

import codec.binary.Callback2;
import app.json.UnbindSuccessEvent;

final class LeaveSucceededHandler extends Callback2
{
	public void dispatch(UnbindSuccessEvent state)
	{
		try
		{
			ChatClientHelper.handleUnbindSuccess(state);
		}
		catch (final Exception e)
		{ 
		}
	}

	@Override
	public void invoke(Object state)
	{
		dispatch((UnbindSuccessEvent)state);
	}
}
