package net.oblerex;

import codec.binary.Listener;

final class ErrorMessageFieldWriter extends Listener{

    public void onEvent(final ErrorMessage error, final java.lang.String data, final java.lang.String text) {
        // Exceptions from SdpMessageCodec are swallowed; the cast in the Object overload is not covered.
        try {
            SdpMessageCodec.applyErrorMessageField(error, data, text);
        } catch (Exception e) {

        }

    }

	
	@Override
	public void onEvent(final Object sender, final java.lang.String data, final java.lang.String text)
	{
		this.onEvent((ErrorMessage)sender, data, text);
	}

}
