/*
 * Passes the state of a StateChangeEvent callback to the owner's sink through updateState; any
 * other argument type fails the cast.
 */
package app.layout;

class MessageHandler extends codec.binary.Callback2 {
	final CaptureController owner;

	MessageHandler(CaptureController owner) {
		this.owner = owner;
	}

	public void applyMessage(StateChangeEvent message) {
		owner.sink.updateState(message.getState());
	}

	@Override
	public void invoke(Object e) {
		applyMessage((StateChangeEvent) e);
	}
}
