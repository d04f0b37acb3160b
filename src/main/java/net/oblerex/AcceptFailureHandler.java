/*
 * Forwards each Callback2 invocation to link.onAcceptFailure, with the argument cast to
 * ExceptionResult.
 */
package net.oblerex;

import codec.binary.Callback2;

class AcceptFailureHandler extends Callback2
{
	final MediaTrack link;
	final MediaTrack owner;

	AcceptFailureHandler(MediaTrack owner, 
			MediaTrack link)
	{
		this.owner = owner;
		this.link = link;
	}

	public void handle(ExceptionResult obj)
	{
		// Exceptions from onAcceptFailure are swallowed here; only a failed cast in invoke reaches
		// the caller.
		try
		{
			link.onAcceptFailure(obj);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void invoke(Object obj)
	{
		handle((ExceptionResult)obj);
	}

}
