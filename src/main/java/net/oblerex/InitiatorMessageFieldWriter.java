package net.oblerex;

import codec.binary.Listener;

final class InitiatorMessageFieldWriter extends Listener{

    public void onEvent(final InitiatorMessage target, final java.lang.String data, final java.lang.String text) {
        // Exceptions from SdpMessageCodec are swallowed; the cast in the Object overload is not covered.
        try {
            SdpMessageCodec.applyInitiatorMessageField(target, data, text);
        } catch (Exception e) {

        }

    }

	@Override
	public void onEvent(final Object sender, final java.lang.String data, final java.lang.String text)
	{
		this.onEvent((InitiatorMessage)sender, data, text);
	}

}
