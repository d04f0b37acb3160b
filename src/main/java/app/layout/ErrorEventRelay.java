/*
 * Routes an error callback to CaptureController: it casts the argument to MediaGroup and detaches
 * that group, as the close, result and stop relays do.
 */
package app.layout;

class ErrorEventRelay extends codec.binary.Callback2 {
    final CaptureController owner;

    ErrorEventRelay(CaptureController owner) {
        this.owner = owner;
    }

    public void onErrorEvent(MediaGroup e) {
        owner.detachMediaGroup(e);
    }

    @Override
    public void invoke(Object e) {
        onErrorEvent((MediaGroup) e);
    }
}
