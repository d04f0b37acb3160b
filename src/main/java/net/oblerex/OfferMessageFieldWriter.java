package net.oblerex;

import codec.binary.Listener;

final class OfferMessageFieldWriter extends Listener{

    public void onEvent(final OfferMessage result, final java.lang.String data, final java.lang.String text) {
        // Exceptions from SdpMessageCodec are swallowed; the cast in the Object overload is not covered.
        try {
            SdpMessageCodec.applyOfferField(result, data, text);
        } catch (Exception e) {

        }

    }

	
	@Override
	public void onEvent(final Object sender, final java.lang.String data, final java.lang.String text)
	{
		this.onEvent((OfferMessage)sender, data, text);
	}

}
