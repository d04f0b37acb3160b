/*
 * Casts a progress callback's argument to MediaGroup and has the owning CaptureController attach
 * it; any other type throws ClassCastException.
 */
package app.layout;

class ProgressEventRelay extends codec.binary.Callback2 {
    final CaptureController owner;

    ProgressEventRelay(CaptureController owner) {
        this.owner = owner;
    }

    public void onProgressEvent(MediaGroup e) {
        owner.attachMediaGroup(e);
    }

    @Override
    public void invoke(Object e) {
        onProgressEvent((MediaGroup) e);
    }
}
