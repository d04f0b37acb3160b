/*
 * Callback2 adapter that is registered on a video source as its state listener. invoke casts its
 * argument to StateChangeEvent and forwards it to the owner's dispatchStateChange, and any
 * Exception is discarded.
 */
package app.layout;

import codec.binary.Callback2;

class StateChangeRelay extends Callback2 {
    final LocalMediaStream stream;
    StateChangeRelay(LocalMediaStream stream, LocalMediaStream owner) {
        this.owner = owner;
        this.stream = stream;
    }

    final LocalMediaStream owner;

    public void forwardStateChange(StateChangeEvent event) {
        try {
            owner.dispatchStateChange(event);
        } catch (Exception e) {
        }
    }

    @Override
    public void invoke(Object objArg) {
        forwardStateChange((StateChangeEvent) objArg);
    }
}
