package com.solberix.webrtc;

import app.layout.bR;
import app.layout.cC;
import codec.binary.Callback2;

/**
 * Configures the media request and routes success and failure to the two callbacks. Both callbacks
 * share the caller's callback.
 */
class SessionRequest extends bR {
    final SessionController outer;

    SessionRequest(SessionController sessionController, boolean useAudio, boolean useVideo, Callback2 callback) {
        super(useAudio, useVideo);
        outer = sessionController;
        c(320);
        b(240);
        a(15);
        a(cC.Contain);
        b(cC.Contain);
        c(new SessionReadyCallback(this, callback));
        b(new SessionDataCallback(this, callback));
    }
}
