/*
 * Callback that casts its argument to UnbindFailureEvent and passes it to
 * ChatClientHelper.handleUnbindFailure, discarding any Exception the helper throws.
 */
package app.model;

import codec.binary.Callback2;
import app.json.UnbindFailureEvent;

final class BindHandler extends Callback2
{
	public void dispatch(UnbindFailureEvent state)
	{
		try
		{
			ChatClientHelper.handleUnbindFailure(state);
		}
		catch (final Exception e)
		{ 
		}
	}

	@Override
	public void invoke(Object state)
	{
		dispatch((UnbindFailureEvent)state);
	}
}
