/*
 * Forwards each Callback2 invocation to link.onLinkClosed, with the argument cast to FlagsHolder.
 */
package net.oblerex;

import codec.binary.Callback2;

class CloseHandler2 extends Callback2
{
	final MediaTrack link;
	final MediaTrack owner;

	CloseHandler2(MediaTrack owner, 
			MediaTrack link)
	{
		this.owner = owner;
		this.link = link;
	}

	public void handle(FlagsHolder obj)
	{
		// Exceptions from onLinkClosed are swallowed here; only a failed cast in invoke reaches
		// the caller.
		try
		{
			link.onLinkClosed(obj);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void invoke(Object obj)
	{
		handle((FlagsHolder)obj);
	}

}
