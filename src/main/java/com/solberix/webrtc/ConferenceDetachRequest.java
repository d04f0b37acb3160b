/*
 * Wraps a leave-conference request for a tag, and SignallingClient.detach sends it in conference
 * mode. Success and failure are both reported to the caller's one callback.
 */
package com.solberix.webrtc;

import app.welbevia.LeaveConferenceArgs;
import codec.binary.Callback2;

class ConferenceDetachRequest  extends LeaveConferenceArgs {
    final SignallingClient outer;

    ConferenceDetachRequest(SignallingClient signallingClient, String str, Callback2 callback) {
        super(str);
        outer = signallingClient;
        setOnSuccess(new ConferenceDetachedCallback(this, callback));
        setOnFailure(new ConferenceDetachErrorCallback(this, callback));
    }
}
