/*
 * Adapts a Callback2 event to DataChannelProvider.handleLinkDown on provider and drops any
 * exception that handler throws.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.LinkDownPacket;

class DownEventHandler extends Callback2
{	
	final DataChannelProvider provider;
	final DataChannelProvider owner;

	DownEventHandler(DataChannelProvider _owner, DataChannelProvider _provider)
	{
		this.owner = _owner;
		this.provider = _provider;
	}

	public void onLinkDown(LinkDownPacket p1)
	{
		try
		{
			this.provider.handleLinkDown(p1);
		}
		catch (Exception ignore)
		{
		}
	}

	@Override
	public void invoke(Object p1)
	{
		// The cast runs outside the try, so an argument of the wrong type throws
		// ClassCastException to the caller.
		this.onLinkDown((LinkDownPacket)p1);
	}
}
