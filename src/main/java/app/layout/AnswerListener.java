/*
 * Adapts a Callback2 event to DataChannelProvider.handleOfferAnswer on provider and discards any
 * exception that handler throws.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.OfferAnswerMessage;

class AnswerListener extends Callback2
{
	final DataChannelProvider provider;
	final DataChannelProvider owner;

	AnswerListener(DataChannelProvider _owner, DataChannelProvider _provider)
	{
		this.owner = _owner;
		this.provider = _provider;
	}

	public void onRemoteAnswer(OfferAnswerMessage p1)
	{
		try
		{
			this.provider.handleOfferAnswer(p1);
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
		this.onRemoteAnswer((OfferAnswerMessage)p1);
	}
}
