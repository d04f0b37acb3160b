/*
 * When user media starts, stores the local media stream and the event state on the
 * SessionController, where getSession and getResult expose them. It then invokes the caller's
 * callback with null.
 */
package com.solberix.webrtc;

import app.layout.StartedEvent;
import codec.binary.Callback2;

class SessionReadyCallback extends Callback2 {
    final SessionRequest outer;

    private final Callback2 callback;

    SessionReadyCallback(SessionRequest sessionRequest, Callback2 callback1) {
        outer = sessionRequest;
        callback = callback1;
    }

    public void onReady(StartedEvent startedEvent) {
        outer.outer.session= startedEvent.getLocalMediaStream();
        outer.outer.result = startedEvent.getState();


        callback.invoke(null);
    }

    @Override
    public void invoke(Object obj) {
        onReady((StartedEvent) obj);
    }
}
