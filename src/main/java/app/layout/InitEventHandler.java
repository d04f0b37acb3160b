/*
 * Adapts a Callback2 event to DataChannelProvider.handleLinkInit on provider and drops any
 * exception that handler throws.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.LinkInitPacket;

class InitEventHandler extends Callback2
{	
	final DataChannelProvider provider;
	final DataChannelProvider owner;

	InitEventHandler(DataChannelProvider _owner, DataChannelProvider _provider)
	{
		this.owner = _owner;
		this.provider = _provider;
	}

	public void onLinkInit(LinkInitPacket p1)
	{
		try
		{
			this.provider.handleLinkInit(p1);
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
		this.onLinkInit((LinkInitPacket)p1);
	}
}
