/*
 * Adapts a Callback2 event to AudioStreamController.handleLinkInit on provider and discards any
 * exception that handler throws.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.LinkInitPacket;

class ChannelInitListener extends Callback2
{	
	final AudioStreamController provider;
	final AudioStreamController owner;

	ChannelInitListener(AudioStreamController _owner, AudioStreamController _provider)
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
		// The cast sits outside the try, so an argument of the wrong type throws
		// ClassCastException back to the caller.
		this.onLinkInit((LinkInitPacket)p1);
	}
}
