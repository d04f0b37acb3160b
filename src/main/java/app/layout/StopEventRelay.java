/*
 * Casts a stop callback's argument to MediaGroup and has the owning CaptureController detach it.
 */
package app.layout;

class StopEventRelay extends codec.binary.Callback2 {
	final CaptureController owner;

	StopEventRelay(CaptureController owner) {
		this.owner = owner;
	}
	public void onStopEvent(MediaGroup e) {
		owner.detachMediaGroup(e);
	}

	@Override
	public void invoke(Object e) {
		onStopEvent((MediaGroup) e);
	}

}
