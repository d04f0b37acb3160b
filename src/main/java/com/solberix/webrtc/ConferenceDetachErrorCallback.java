/*
 * Handles a failed conference leave. It builds a message from the peer tag still held on the
 * SignallingClient and the failure's exception text, and passes that string to the caller's
 * callback.
 */
package com.solberix.webrtc;

import app.welbevia.LeaveFailureArgs;
import codec.binary.Callback2;

import java.util.Locale;

class ConferenceDetachErrorCallback extends Callback2 {
    final ConferenceDetachRequest outer;
    private final Callback2 callback;

    ConferenceDetachErrorCallback(ConferenceDetachRequest conferenceDetachRequest,  Callback2 callback) {
        outer = conferenceDetachRequest;
        this.callback = callback;
    }

    public void onDetachError(LeaveFailureArgs detachError) {
        // outer.outer is the SignallingClient; on this failure path its peerTag has not been
        // cleared, so the message names the conference that was being left.
        final String message = String.format(Locale.getDefault(), "Could not detach signalling from conference %s. %s", outer.outer.peerTag, detachError.getException().getMessage());
        callback.invoke(message);
    }

    @Override
    public void invoke(Object obj) {
        onDetachError((LeaveFailureArgs) obj);
    }
}
