/*
 * Forwards a process callback to CaptureController: it casts the argument to MediaGroup and
 * attaches that group, as the progress, start and state relays do.
 */
package app.layout;

class ProcessEventRelay extends codec.binary.Callback2 {
    final CaptureController owner;

    ProcessEventRelay(CaptureController owner) {
        this.owner = owner;
    }

    public void onProcessEvent(MediaGroup e) {
        owner.attachMediaGroup(e);
    }

    @Override
    public void invoke(Object e) {
        onProcessEvent((MediaGroup) e);
    }
}
