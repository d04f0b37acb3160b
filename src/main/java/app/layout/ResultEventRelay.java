/*
 * Routes a result callback to CaptureController: it casts the argument to MediaGroup and detaches
 * it, as close, error and stop events do.
 */
package app.layout;

class ResultEventRelay extends codec.binary.Callback2 {
    final CaptureController owner;

    ResultEventRelay(CaptureController owner) {
        this.owner = owner;
    }

    public void onResultEvent(MediaGroup e) {
        owner.detachMediaGroup(e);
    }

    @Override
    public void invoke(Object e) {
        onResultEvent((MediaGroup) e);
    }
}
