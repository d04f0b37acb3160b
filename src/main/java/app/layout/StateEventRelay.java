/*
 * Forwards a state callback to CaptureController: it casts the argument to MediaGroup and attaches
 * that group to the owner.
 */
package app.layout;

class StateEventRelay extends codec.binary.Callback2 {
    final CaptureController owner;

    StateEventRelay(CaptureController owner) {
        this.owner = owner;
    }

    public void onStateEvent(MediaGroup e) {
        owner.attachMediaGroup(e);
    }

    @Override
    public void invoke(Object e) {
        onStateEvent((MediaGroup) e);
    }
}
