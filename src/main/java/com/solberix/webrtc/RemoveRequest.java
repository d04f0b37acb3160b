/*
 * Wraps an unsubscribe request for a tag, and SignallingClient.detach sends it when conference
 * mode is off. Success and failure both report to the caller's callback.
 */
package com.solberix.webrtc;

import codec.binary.Callback2;
import app.json.UnsubscribeRequest;

class RemoveRequest extends UnsubscribeRequest {
    final SignallingClient outer;

    RemoveRequest(SignallingClient signallingClient, String str,Callback2 callback) {
        super(str);
        outer = signallingClient;
        setOnSuccess(new RemovedCallback(this, callback));
        setOnFailure(new RemoveFailedCallback(this, callback));
    }
}
