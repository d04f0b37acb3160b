/*
 * Forwards each Callback2 invocation to link.onAddressesResolved, with the argument cast to
 * EntryArrayHolder.
 */
package net.oblerex;

import codec.binary.Callback2;

class ResolvedHandler2 extends Callback2
{
	final MediaTrack link;
	final MediaTrack owner;

	ResolvedHandler2(MediaTrack owner, 
			MediaTrack link)
	{
		this.owner = owner;
		this.link = link;
	}

	public void handle(EntryArrayHolder obj)
	{
		// Exceptions from onAddressesResolved are swallowed here; only a failed cast in invoke
		// reaches the caller.
		try
		{
			link.onAddressesResolved(obj);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void invoke(Object obj)
	{
		handle((EntryArrayHolder)obj);
	}

}
