package com.solberix.webrtc;

import app.welbevia.q;
import codec.binary.Callback2;

/**
 * Wires detach success and detach error to the same caller callback.
 */
class ConferenceDetachRequest  extends q {
    final SignallingClient outer;

    ConferenceDetachRequest(SignallingClient signallingClient, String str, Callback2 callback) {
        super(str);
        outer = signallingClient;
        c(new ConferenceDetachedCallback(this, callback));
        b(new ConferenceDetachErrorCallback(this, callback));
    }
}
