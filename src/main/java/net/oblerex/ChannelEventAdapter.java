/*
 * Callback that receives a response event and forwards it to the owner link's sendSctpSucceeded,
 * discarding any exception that call throws.
 */
package net.oblerex;

import codec.binary.Callback2;

class ChannelEventAdapter extends Callback2
{
	final BaseLink owner;
	final BaseLink peer;

	ChannelEventAdapter(BaseLink peer, BaseLink owner)
	{
		this.peer = peer;
		this.owner = owner;
	}

	public void dispatchChannelEvent(ResponseEvent e)
	{
		try
		{
			this.owner.sendSctpSucceeded(e);
		}
		catch(Exception exn)
		{
		}
	}

	@Override
	public void invoke(Object obj)
	{
		// An argument that is not a ResponseEvent throws here, outside the try.
		ResponseEvent e = (ResponseEvent)obj;
		dispatchChannelEvent(e);
	}
}
