package net.oblerex;

import codec.binary.Listener;

final class StateMessageFieldWriter extends Listener{

    public void onEvent(final StateMessage sm, final java.lang.String data, final java.lang.String text) {
        // Exceptions from SdpMessageCodec are swallowed; the cast in the Object overload is not covered.
        try {
            SdpMessageCodec.applyStateMessageField(sm, data, text);
        } catch (Exception e) {

        }

    }
	@Override
	public void onEvent(final Object sender, final java.lang.String data, final java.lang.String text)
	{
		this.onEvent((StateMessage)sender, data, text);
	}

}
