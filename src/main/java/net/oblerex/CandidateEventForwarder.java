/*
 * Relays each RTP packet it receives as a callback to the target Conference's
 * raiseLinkReceiveRTCP; any Exception thrown there is swallowed.
 */
package net.oblerex;

import codec.binary.Callback2;

class CandidateEventForwarder extends Callback2 {
    final Conference target;
    final Conference source;

    CandidateEventForwarder(Conference source, Conference target) {
        this.source = source;
        this.target = target;
    }


    public void forward(RtpBase r) {
        try {
            this.target.raiseLinkReceiveRTCP(r);
        } catch (Exception ignored) {}
    }

    @Override
    public void invoke(Object data) {
        // The cast runs outside forward's try, so an argument of the wrong type throws
        // ClassCastException back to the caller.
        forward((RtpBase)data);
    }
}
