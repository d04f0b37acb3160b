/*
 * Forwards each Callback2 invocation to link.onAnswerAccepted, with the argument cast to
 * TracksResult.
 */
package net.oblerex;

import codec.binary.Callback2;

class AnswerAcceptedHandler extends Callback2
{
	final MediaTrack link;
	final MediaTrack owner;

	AnswerAcceptedHandler(MediaTrack owner, 
			MediaTrack link)
	{
		this.owner = owner;
		this.link = link;
	}

	public void handle(TracksResult obj)
	{
		// Exceptions from onAnswerAccepted are swallowed here; only a failed cast in invoke
		// reaches the caller.
		try
		{
			link.onAnswerAccepted(obj);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void invoke(Object obj)
	{
		handle((TracksResult)obj);
	}

}
