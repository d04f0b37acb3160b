/*
 * Forwards each Callback2 invocation to link.onTrackAdded, with the argument cast to
 * DecodeResultHolder.
 */
package net.oblerex;

import codec.binary.Callback2;

class TrackAddedHandler extends Callback2
{
	final MediaTrack link;
	final MediaTrack owner;

	TrackAddedHandler(MediaTrack owner, 
			MediaTrack link)
	{
		this.owner = owner;
		this.link = link;
	}

	public void handle(DecodeResultHolder obj)
	{
		// Exceptions from onTrackAdded are swallowed here; only a failed cast in invoke reaches
		// the caller.
		try
		{
			link.onTrackAdded(obj);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void invoke(Object obj)
	{
		handle((DecodeResultHolder)obj);
	}

}
