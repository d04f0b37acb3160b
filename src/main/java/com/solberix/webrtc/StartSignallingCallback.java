package com.solberix.webrtc;

import codec.binary.Callback2;
import codec.binary.ba;

/**
 * Passes a start-failure message to ba.b, prefixed with context. A null message is dropped, and
 * anything other than a String fails the cast in invoke.
 */
class StartSignallingCallback extends Callback2 {
    final WebRtcManager outer;

    StartSignallingCallback(WebRtcManager webRtcManager) {
        outer = webRtcManager;
    }

    public void onStartFailed(String message) {
        if (message != null) {
            ba.b("Could not start signalling. " + message);
        }
    }

    @Override
    public void invoke(Object obj) {
        onStartFailed((String) obj);
    }
}
