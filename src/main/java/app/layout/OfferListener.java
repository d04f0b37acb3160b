/*
 * Adapts a Callback2 event to DataChannelProvider.handleOfferAnswer on provider and drops any
 * exception that handler throws.
 */
package app.layout;

import codec.binary.Callback2;
import net.oblerex.OfferAnswerMessage;

class OfferListener extends Callback2
{	
	final DataChannelProvider provider;
	final DataChannelProvider owner;

	OfferListener(DataChannelProvider _owner, DataChannelProvider _provider)
	{
		this.owner = _owner;
		this.provider = _provider;
	}

	public void onLocalOffer(OfferAnswerMessage p1)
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
		// The cast runs outside the try, so an argument of the wrong type throws
		// ClassCastException to the caller.
		this.onLocalOffer((OfferAnswerMessage)p1);
	}
}
