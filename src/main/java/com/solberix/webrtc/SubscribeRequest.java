/*
 * Same-named subclass of app.json.SubscribeRequest. It passes the channel and tag to the parent
 * and points both success and error at one caller callback.
 */
package com.solberix.webrtc;

import codec.binary.Callback2;

import java.util.Locale;

/**
 * Subscribes the signalling client to the channel, under the given tag; the caller's callback
 * gets null on success, or a failure message.
 */
class SubscribeRequest extends app.json.SubscribeRequest {
    final SignallingClient outer;

    SubscribeRequest(SignallingClient signallingClient, String channel, Callback2 callback, String tag) {
        super(channel, tag);
        outer = signallingClient;
        setSuccessCallback(new ResultCallback(callback, null));
        // The failure text names the channel, not the tag. Example: channel "room1" gives "Could
        // not subscribe signalling to room1." plus any exception message.
        setErrorCallback(new ResultCallback(callback, String.format(Locale.getDefault(), "Could not subscribe signalling to %s.", channel)));
    }
}
