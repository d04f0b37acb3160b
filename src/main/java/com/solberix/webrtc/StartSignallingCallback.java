package com.solberix.webrtc;

import codec.binary.Callback2;
import codec.binary.Log;

/**
 * Passes a start-failure message to Log.error, prefixed with context. A null message is dropped, and
 * anything other than a String fails the cast in invoke.
 */
class StartSignallingCallback extends Callback2 {
    final WebRtcManager outer;

    StartSignallingCallback(WebRtcManager webRtcManager) {
        outer = webRtcManager;
    }

    public void onStartFailed(String message) {
        if (message != null) {
            Log.error("Could not start signalling. " + message);
        }
    }

    @Override
    public void invoke(Object obj) {
        onStartFailed((String) obj);
    }
}
