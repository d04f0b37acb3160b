package com.solberix.webrtc;

import app.welbevia.q;
import codec.binary.bM;

/**
 * Wires detach success and detach error to the same caller callback.
 */
class ConferenceDetachRequest  extends q {
    final SignallingClient outer;

    ConferenceDetachRequest(SignallingClient signallingClient, String str, bM callback) {
        super(str);
        outer = signallingClient;
        c(new ConferenceDetachedCallback(this, callback));
        b(new ConferenceDetachErrorCallback(this, callback));
    }
}
