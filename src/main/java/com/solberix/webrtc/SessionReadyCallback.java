package com.solberix.webrtc;

import app.layout.bU;
import codec.binary.bM;

/**
 * Stores session and result before invoking the callback, so the callback can already read
 * getSession() and getResult().
 */
class SessionReadyCallback extends bM {
    final SessionRequest outer;

    private final bM callback;

    SessionReadyCallback(SessionRequest sessionRequest, bM callback1) {
        outer = sessionRequest;
        callback = callback1;
    }

    public void onReady(bU startedEvent) {
        outer.outer.session= startedEvent.p();
        outer.outer.result = startedEvent.q();


        callback.invoke(null);
    }

    @Override
    public void invoke(Object obj) {
        onReady((bU) obj);
    }
}
