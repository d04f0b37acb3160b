/*
 * Relays each OfferAnswerResponse it receives as a callback to the static Conference.onLinkEvent
 * for the target; any Exception is swallowed.
 */
package net.oblerex;

import codec.binary.Callback2;

class TrackEventForwarder extends Callback2 {
    final Conference target;
    final Conference source;

    TrackEventForwarder(Conference source, Conference target) {
        this.source = source;
        this.target = target;
    }


    public void forward(OfferAnswerResponse o) {
        try {
            Conference.onLinkEvent(this.target, o);
        } catch (Exception ignored) {}
    }

    @Override
    public void invoke(Object data) {
        // The cast happens before forward's try, so an argument of another type throws to the
        // caller.
        forward((OfferAnswerResponse)data);
    }
}
