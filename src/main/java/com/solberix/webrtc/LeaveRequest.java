/*
 * Routes the disconnect outcome to a single caller callback through two ResultCallbacks, with the
 * success path passing null.
 */
package com.solberix.webrtc;

import app.json.EmptyRequest;
import codec.binary.Callback2;

/**
 * The disconnect arguments of SignallingClient.leave: the caller's callback gets null once the
 * client is disconnected, or a failure message.
 */
class LeaveRequest extends EmptyRequest {
    final SignallingClient outer;

    LeaveRequest(SignallingClient signallingClient, Callback2 callback) {
        outer = signallingClient;
        setOnSuccess(new ResultCallback(callback, null));
        // The fixed text gets the event's exception message appended when the event is an
        // ErrorInfo that carries one.
        setOnFailure(new ResultCallback(callback, "Could not disconnect the signalling client."));
    }
}
