package com.solberix.webrtc;

import app.welbevia.t;
import codec.binary.bM;

class ConferenceDetachedCallback extends bM {
    final ConferenceDetachRequest outer;
    private final bM callback;

    ConferenceDetachedCallback(ConferenceDetachRequest conferenceDetachRequest, bM callback1) {
        outer = conferenceDetachRequest;
        callback = callback1;
    }

    /**
     * The caller's callback receives null on success, after peer state is cleared.
     */
    public void onDetached(t detachResult) {
        outer.outer.peer = null;
        outer.outer.peerTag = null;
        callback.invoke(null);
    }

    @Override
    public void invoke(Object obj) {
        onDetached((t) obj);
    }
}
