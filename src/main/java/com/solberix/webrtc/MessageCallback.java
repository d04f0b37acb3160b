/*
 * Bridges Callback2's untyped invoke to message handling. The object is cast to NotifyingMessage
 * and passed to the SignallingClient unchanged.
 */
package com.solberix.webrtc;

import app.json.NotifyingMessage;
import codec.binary.Callback2;

/**
 * Passes each notification the signalling client receives to SignallingClient.handleMessage.
 */
class MessageCallback extends Callback2 {
    final SignallingClient outer;

    MessageCallback(SignallingClient signallingClient) {
        outer = signallingClient;
    }

    public void onMessage(NotifyingMessage notifyingMessage) {
        outer.handleMessage(notifyingMessage);
    }

    @Override
    public void invoke(Object obj) {
        // Any object that is not a NotifyingMessage throws ClassCastException here.
        onMessage((NotifyingMessage) obj);
    }
}
