/*
 * Casts a start callback's argument to MediaGroup and has the owning CaptureController attach it.
 */
package app.layout;

class StartEventRelay extends codec.binary.Callback2 {
	final CaptureController owner;

	StartEventRelay(CaptureController owner) {
		this.owner = owner;
	}

	public void onStartEvent(MediaGroup e) {
		owner.attachMediaGroup(e);
	}

	@Override
	public void invoke(Object e) {
		onStartEvent((MediaGroup) e);
	}

}
