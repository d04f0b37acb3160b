/*
 * Forwards each Callback2 invocation to link.onRemoteTracks, with the argument cast to
 * ArrayHolder.
 */
package net.oblerex;

import codec.binary.Callback2;

class RemoteTracksHandler extends Callback2
{
	final MediaTrack link;
	final MediaTrack owner;

	RemoteTracksHandler(MediaTrack owner, 
			MediaTrack link)
	{
		this.owner = owner;
		this.link = link;
	}

	public void handle(ArrayHolder obj)
	{
		// Exceptions from onRemoteTracks are swallowed here; only a failed cast in invoke reaches
		// the caller.
		try
		{
			link.onRemoteTracks(obj);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void invoke(Object obj)
	{
		handle((ArrayHolder)obj);
	}

}
