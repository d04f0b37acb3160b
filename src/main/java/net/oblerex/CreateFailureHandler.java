/*
 * Forwards each Callback2 invocation to link.onOfferFailure, with the argument cast to
 * FailureResult.
 */
package net.oblerex;

import codec.binary.Callback2;

class CreateFailureHandler extends Callback2
{
	final MediaTrack link;
	final MediaTrack owner;

	CreateFailureHandler(MediaTrack owner, 
			MediaTrack link)
	{
		this.owner = owner;
		this.link = link;
	}

	public void handle(FailureResult obj)
	{
		// Exceptions from onOfferFailure are swallowed here; only a failed cast in invoke reaches
		// the caller.
		try
		{
			link.onOfferFailure(obj);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void invoke(Object obj)
	{
		handle((FailureResult)obj);
	}

}
