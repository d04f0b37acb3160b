/*
 * Adapts a two-argument CallbackGroup dispatch into link.onServersResolved, casting the first
 * argument to a String array of addresses.
 */
package net.oblerex;

import codec.binary.CallbackGroup;

class ServerResolvedHandler extends CallbackGroup
{
	final MediaTrack link;
	final MediaTrack owner;

	ServerResolvedHandler(MediaTrack owner, 
			MediaTrack link)
	{
		this.owner = owner;
		this.link = link;
	}

	public void handle(String[] addresses, Object closure)
	{
		// The closure passes through untouched, and exceptions from onServersResolved are
		// swallowed.
		try
		{
			link.onServersResolved(addresses, closure);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void dispatch(Object arg0, Object arg1)
	{
		handle((String[])arg0, arg1);
	}

}
