/*
 * Wraps one caller callback in two ResultCallbacks, so connect success and connect failure both
 * reach it through the same invoke.
 */
package com.solberix.webrtc;

import app.json.FlagHolder;
import codec.binary.Callback2;

/**
 * The connect arguments of SignallingClient.join: the caller's callback gets null once the client
 * is connected, or a failure message.
 */
class JoinRequest extends FlagHolder {
    final SignallingClient outer;

    JoinRequest(SignallingClient signallingClient, Callback2 callback) {
        outer = signallingClient;
        setOnSuccess(new ResultCallback(callback, null));
        // ResultCallback appends the event's exception message, if there is one, to this text.
        setOnFailure(new ResultCallback(callback, "Could not connect the signalling client."));
    }
}
