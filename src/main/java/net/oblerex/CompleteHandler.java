/*
 * Forwards each Callback2 invocation to link.onCompleted, with the argument cast to FailureInfo2.
 */
package net.oblerex;

import codec.binary.Callback2;

class CompleteHandler extends Callback2
{
	final MediaTrack link;
	final MediaTrack owner;

	CompleteHandler(MediaTrack owner, 
			MediaTrack link)
	{
		this.owner = owner;
		this.link = link;
	}

	public void handle(FailureInfo2 obj)
	{
		// Exceptions from onCompleted are swallowed here; only a failed cast in invoke reaches the
		// caller.
		try
		{
			link.onCompleted(obj);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void invoke(Object obj)
	{
		handle((FailureInfo2)obj);
	}

}
