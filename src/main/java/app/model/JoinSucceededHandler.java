/*
 * Callback that casts its argument to JoinSucceededEvent and forwards it to
 * ChatClientHelper.handleJoinSucceeded, discarding any Exception raised there.
 */
package app.model;

import codec.binary.Callback2;
import app.json.JoinSucceededEvent;

final class JoinSucceededHandler extends Callback2
{
	public void dispatch(JoinSucceededEvent state)
	{
		try
		{
			ChatClientHelper.handleJoinSucceeded(state);
		}
		catch (final Exception e)
		{ 
		}
	}

	@Override
	public void invoke(Object state)
	{
		dispatch((JoinSucceededEvent)state);
	}
}
