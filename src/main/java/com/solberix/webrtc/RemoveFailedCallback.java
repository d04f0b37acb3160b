/*
 * Turns an unsubscribe failure into a text for the caller, naming the peerTag of the
 * RemoveRequest's SignallingClient and adding the exception message.
 */
package com.solberix.webrtc;

import app.json.UnsubscribeFailureEvent;
import codec.binary.Callback2;

import java.util.Locale;

/**
 * The callback receives a String. The handlers and peerTag stay as they are, because only a
 * successful removal undoes them.
 */
class RemoveFailedCallback extends Callback2 {
    final RemoveRequest outer;
    private final Callback2 callback;

    RemoveFailedCallback(RemoveRequest removeRequest, Callback2 callback) {
        outer = removeRequest;
        this.callback = callback;
    }

    public void onRemoveFailed(UnsubscribeFailureEvent removeError) {
        // peerTag is read when the failure arrives, not when the request was built, and the event
        // is expected to carry an exception. Example: peerTag "p1" and exception message "timeout"
        // give "Could not detach signalling from p1. timeout".
        final String message = String.format(Locale.getDefault(), "Could not detach signalling from %s. %s", outer.outer.peerTag, removeError.getException().getMessage());
        callback.invoke(message);
    }

    @Override
    public void invoke(Object obj) {
        onRemoveFailed((UnsubscribeFailureEvent) obj);
    }
}
