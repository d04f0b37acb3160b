package com.solberix.webrtc;

import codec.binary.Callback2;
import app.json.dk;

/**
 * Removal success goes to RemovedCallback and failure to RemoveFailedCallback, both with the
 * caller's callback.
 */
class RemoveRequest extends dk {
    final SignallingClient outer;

    RemoveRequest(SignallingClient signallingClient, String str,Callback2 callback) {
        super(str);
        outer = signallingClient;
        c(new RemovedCallback(this, callback));
        b(new RemoveFailedCallback(this, callback));
    }
}
