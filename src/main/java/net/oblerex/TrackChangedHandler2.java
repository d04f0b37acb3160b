/*
 * Forwards each Callback2 invocation to link.onTrackChanged, with the argument cast to
 * ContextHolder.
 */
package net.oblerex;

import codec.binary.Callback2;

class TrackChangedHandler2 extends Callback2
{
	final MediaTrack link;
	final MediaTrack owner;

	TrackChangedHandler2(MediaTrack owner, 
			MediaTrack link)
	{
		this.owner = owner;
		this.link = link;
	}

	public void handle(ContextHolder obj)
	{
		// Exceptions from onTrackChanged are swallowed here; only a failed cast in invoke reaches
		// the caller.
		try
		{
			link.onTrackChanged(obj);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void invoke(Object obj)
	{
		handle((ContextHolder)obj);
	}

}
