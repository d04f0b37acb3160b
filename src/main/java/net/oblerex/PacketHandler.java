/*
 * Callback adapter that casts its payload to a media track and hands it to the target link's
 * finishInitialize, discarding anything that call throws.
 */
package net.oblerex;

import codec.binary.Callback2;

class PacketHandler extends Callback2
{
	final BaseLink target;
	final BaseLink outer;

	PacketHandler(BaseLink outer, BaseLink target)
	{
		super();
		this.outer = outer;
		this.target = target;
	}

	public void onPacket(MediaTrack x)
	{
		try
		{
			this.target.finishInitialize(x);
		}
		catch(Exception ex)
		{
		}
	}

	@Override
	public void invoke(Object payload)
	{
		onPacket((MediaTrack)payload);
	}
}
