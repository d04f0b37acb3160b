/*
 * Forwards each Callback2 invocation to link.onTrackUpdated, with the argument cast to
 * ParamsHolder.
 */
package net.oblerex;

import codec.binary.Callback2;

class TrackUpdatedHandler extends Callback2
{
	final MediaTrack link;
	final MediaTrack owner;

	TrackUpdatedHandler(MediaTrack owner, 
			MediaTrack link)
	{
		this.owner = owner;
		this.link = link;
	}

	public void handle(ParamsHolder obj)
	{
		// Exceptions from onTrackUpdated are swallowed here; only a failed cast in invoke reaches
		// the caller.
		try
		{
			link.onTrackUpdated(obj);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void invoke(Object obj)
	{
		handle((ParamsHolder)obj);
	}

}
