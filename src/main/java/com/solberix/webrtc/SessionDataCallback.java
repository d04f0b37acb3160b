/*
 * On a user-media failure, stores the event's error in SessionController.connectError, where
 * getError exposes it. It then passes the same error to the caller's callback.
 */
package com.solberix.webrtc;

import app.layout.FailureEvent;
import codec.binary.Callback2;

class SessionDataCallback extends Callback2 {
    final SessionRequest outer;

    private final Callback2 callback;

    SessionDataCallback(SessionRequest sessionRequest, Callback2 callback1) {
        outer = sessionRequest;
        callback = callback1;
    }

    public void onPeerAttached(FailureEvent failureEvent) {
        outer.outer.connectError = failureEvent.getError();
        callback.invoke(failureEvent.getError());
    }

    @Override
    public void invoke(Object obj) {
        onPeerAttached((FailureEvent) obj);
    }
}
