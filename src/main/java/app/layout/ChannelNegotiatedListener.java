/*
 * Adapts a Callback2 event to AudioStreamController.handleLinkUp on provider and discards any
 * exception that handler throws.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.LinkUpPacket;

class ChannelNegotiatedListener extends Callback2
{
	final AudioStreamController provider;
	final AudioStreamController owner;

	ChannelNegotiatedListener(AudioStreamController _owner, AudioStreamController _provider)
	{
		this.owner = _owner;
		this.provider = _provider;
	}

	public void onNegotiated(LinkUpPacket p1)
	{
		try
		{
			this.provider.handleLinkUp(p1);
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
		this.onNegotiated((LinkUpPacket)p1);
	}

}
