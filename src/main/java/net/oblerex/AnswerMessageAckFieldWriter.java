package net.oblerex;

import codec.binary.Listener;

final class AnswerMessageAckFieldWriter extends Listener{

    public void onEvent(final AnswerMessageAck msg, final java.lang.String data, final java.lang.String text) {
        // Exceptions from SdpMessageCodec are swallowed; the cast in the Object overload is not covered.
        try {
            SdpMessageCodec.applyAnswerAckField(msg, data, text);
        } catch (Exception e) {

        }

    }

	
	@Override
	public void onEvent(final Object sender, final java.lang.String data, final java.lang.String text)
	{
		this.onEvent((AnswerMessageAck)sender, data, text);
	}

}
