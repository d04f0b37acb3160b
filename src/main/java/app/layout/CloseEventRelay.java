/*
 * Adapts a generic callback: it casts the argument to MediaGroup and asks the owning
 * CaptureController to detach that group.
 */
package app.layout;

class CloseEventRelay extends codec.binary.Callback2 {
	final CaptureController owner;

	CloseEventRelay(CaptureController owner) {
		this.owner = owner;
	}

	public void onCloseEvent(MediaGroup e) {
		owner.detachMediaGroup(e);
	}

	@Override
	public void invoke(Object e) {
		onCloseEvent((MediaGroup) e);
	}

}
