/*
 * Callback that casts its argument to BindSuccessEvent and forwards it to
 * ChatClientHelper.handleBindSuccess, discarding any Exception raised there.
 */
package app.model;

import codec.binary.Callback2;
import app.json.BindSuccessEvent;

final class BindSuccessHandler extends Callback2
{
	public void dispatch(BindSuccessEvent state)
	{
		try
		{
			ChatClientHelper.handleBindSuccess(state);
		}
		catch (final Exception e)
		{ 
		}
	}

	@Override
	public void invoke(Object state)
	{
		dispatch((BindSuccessEvent)state);
	}
}
