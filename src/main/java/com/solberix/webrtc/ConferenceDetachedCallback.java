/*
 * On a successful conference leave, clears the SignallingClient's peer and peerTag, then invokes
 * the caller's callback with null to signal success.
 */
package com.solberix.webrtc;

import app.welbevia.LeaveSuccessArgs;
import codec.binary.Callback2;

class ConferenceDetachedCallback extends Callback2 {
    final ConferenceDetachRequest outer;
    private final Callback2 callback;

    ConferenceDetachedCallback(ConferenceDetachRequest conferenceDetachRequest, Callback2 callback1) {
        outer = conferenceDetachRequest;
        callback = callback1;
    }

    public void onDetached(LeaveSuccessArgs detachResult) {
        // Cleared before the callback runs, so code called from it already sees no attached
        // conference.
        outer.outer.peer = null;
        outer.outer.peerTag = null;
        callback.invoke(null);
    }

    @Override
    public void invoke(Object obj) {
        onDetached((LeaveSuccessArgs) obj);
    }
}
