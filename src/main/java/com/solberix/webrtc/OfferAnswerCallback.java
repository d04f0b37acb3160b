/*
 * Forwards each offer or answer the conference raises to SignallingClient.sendOfferAnswer, which
 * publishes it tagged with the current peer tag.
 */
package com.solberix.webrtc;

import net.oblerex.OfferAnswerMessage;
import codec.binary.Callback2;

class OfferAnswerCallback extends Callback2 {
    final SignallingClient outer;

    OfferAnswerCallback(SignallingClient signallingClient) {
        outer = signallingClient;
    }

    public void onOfferAnswer(OfferAnswerMessage offerAnswerMessage) {
        outer.sendOfferAnswer(offerAnswerMessage);
    }

    @Override
    public void invoke(Object obj) {
        onOfferAnswer((OfferAnswerMessage) obj);
    }
}
