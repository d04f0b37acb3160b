/*
 * Relays each ErrorMessage it receives as a callback to the static Conference.onOfferAnswerEvent
 * for the target; any Exception is swallowed.
 */
package net.oblerex;

import codec.binary.Callback2;

class DataEventForwarder extends Callback2 {
    final Conference target;
    final Conference source;

    DataEventForwarder(Conference source, Conference target) {
        this.source = source;
        this.target = target;
    }


    public void forward(ErrorMessage m) {
        try {
            Conference.onOfferAnswerEvent(this.target, m);
        } catch (Exception ignored) {}
    }

    @Override
    public void invoke(Object data) {
        // The cast happens before forward's try, so an argument that is not an ErrorMessage throws
        // to the caller.
        forward((ErrorMessage)data);
    }
}
