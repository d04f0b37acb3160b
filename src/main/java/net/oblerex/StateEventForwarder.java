/*
 * Relays each MessageBase it receives as a callback to the target Conference's
 * raiseLinkReceiveSCTP; any Exception is swallowed.
 */
package net.oblerex;

import codec.binary.Callback2;

class StateEventForwarder extends Callback2 {
    final Conference target;
    final Conference source;

    StateEventForwarder(Conference source, Conference target) {
        this.source = source;
        this.target = target;
    }


    public void forward(MessageBase m) {
        try {
            this.target.raiseLinkReceiveSCTP(m);
        } catch (Exception ignored) {}
    }

    @Override
    public void invoke(Object data) {
        // The cast runs outside forward's try, so a non-MessageBase argument throws
        // ClassCastException to the caller.
        forward((MessageBase)data);
    }
}
