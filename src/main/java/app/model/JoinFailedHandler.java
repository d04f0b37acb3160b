/*
 * Callback that casts its argument to JoinFailedEvent and forwards it to
 * ChatClientHelper.handleJoinFailed, discarding any Exception raised there.
 */
package app.model;

import codec.binary.Callback2;
import app.json.JoinFailedEvent;

final class JoinFailedHandler extends Callback2
{
	public void dispatch(JoinFailedEvent state)
	{
		try
		{
			ChatClientHelper.handleJoinFailed(state);
		}
		catch (final Exception e)
		{
		}
	}

	@Override
	public void invoke(Object state)
	{
		dispatch((JoinFailedEvent)state);
	}
}
