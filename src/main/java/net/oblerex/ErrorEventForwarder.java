/*
 * Relays each ErrorResponse it receives as a callback to the static Conference.onLinkPacketEvent
 * for the target; any Exception is swallowed.
 */
package net.oblerex;

import codec.binary.Callback2;

class ErrorEventForwarder extends Callback2 {
    final Conference target;
    final Conference source;

    ErrorEventForwarder(Conference source, Conference target) {
        this.source = source;
        this.target = target;
    }


    public void forward(ErrorResponse e) {
        try {
            Conference.onLinkPacketEvent(this.target, e);
        } catch (Exception ignored) {}
    }

    @Override
    public void invoke(Object data) {
        // The cast runs outside forward's try, so a non-ErrorResponse argument throws
        // ClassCastException to the caller.
        forward((ErrorResponse)data);
    }
}
