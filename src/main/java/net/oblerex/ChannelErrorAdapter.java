/*
 * Callback that receives an error event and forwards it to the owner link's sendSctpFailed,
 * discarding any exception that call throws.
 */
package net.oblerex;

import codec.binary.Callback2;

class ChannelErrorAdapter extends Callback2
{
	final BaseLink owner;
	final BaseLink peer;

	ChannelErrorAdapter(BaseLink peer, BaseLink owner)
	{
		this.peer = peer;
		this.owner = owner;
	}

	public void dispatchChannelError(ErrorEvent2 e)
	{
		try
		{
			this.owner.sendSctpFailed(e);
		}
		catch(Exception exn)
		{
		}
	}

	@Override
	public void invoke(Object obj)
	{
		// A wrong argument type throws here, outside the try.
		ErrorEvent2 e = (ErrorEvent2)obj;
		dispatchChannelError(e);
	}
}
