/*
 * Adapts a Callback2 event to AudioStreamController.handleLinkDown on provider and discards any
 * exception that handler throws.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.LinkDownPacket;

class ChannelDownListener extends Callback2
{	
	final AudioStreamController provider;
	final AudioStreamController owner;

	ChannelDownListener(AudioStreamController _owner, AudioStreamController _provider)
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
		// The cast sits outside the try, so an argument of the wrong type throws
		// ClassCastException back to the caller.
		this.onLinkDown((LinkDownPacket)p1);
	}
}
