/*
 * Forwards each Callback2 invocation to link.onStateChange, with the argument cast to
 * EnabledHolder.
 */
package net.oblerex;

import codec.binary.Callback2;

class StateHandler extends Callback2
{
	final MediaTrack link;
	final MediaTrack owner;

	StateHandler(MediaTrack owner, 
			MediaTrack link)
	{
		this.owner = owner;
		this.link = link;
	}

	public void handle(EnabledHolder obj)
	{
		// Exceptions from onStateChange are swallowed here; only a failed cast in invoke reaches
		// the caller.
		try
		{
			link.onStateChange(obj);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void invoke(Object obj)
	{
		handle((EnabledHolder)obj);
	}

}
