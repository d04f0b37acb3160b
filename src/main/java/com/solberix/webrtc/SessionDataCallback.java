package com.solberix.webrtc;

import app.layout.bT;
import codec.binary.bM;

/**
 * Records the failure in connectError before invoking the callback, so getError() is set when the
 * callback runs.
 */
class SessionDataCallback extends bM {
    final SessionRequest outer;

    private final bM callback;

    SessionDataCallback(SessionRequest sessionRequest, bM callback1) {
        outer = sessionRequest;
        callback = callback1;
    }

    public void onPeerAttached(bT failureEvent) {
        outer.outer.connectError = failureEvent.o();
        callback.invoke(failureEvent.o());
    }

    @Override
    public void invoke(Object obj) {
        onPeerAttached((bT) obj);
    }
}
