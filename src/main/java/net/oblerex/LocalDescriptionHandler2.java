/*
 * Forwards each Callback2 invocation to link.onLocalDescription, with the argument cast to
 * BiHolder.
 */
package net.oblerex;

import codec.binary.Callback2;

class LocalDescriptionHandler2 extends Callback2
{
	final MediaTrack link;
	final MediaTrack owner;

	LocalDescriptionHandler2(MediaTrack owner, 
			MediaTrack link)
	{
		this.owner = owner;
		this.link = link;
	}

	public void handle(BiHolder obj)
	{
		// Exceptions from onLocalDescription are swallowed here; only a failed cast in invoke
		// reaches the caller.
		try
		{
			link.onLocalDescription(obj);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void invoke(Object obj)
	{
		handle((BiHolder)obj);
	}

}
