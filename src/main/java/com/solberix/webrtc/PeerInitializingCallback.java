/*
 * Writes an info log line when the link to a peer starts initializing. invoke casts its argument
 * to InitiatorMessage, but the message contents are not read.
 */
package com.solberix.webrtc;

import codec.binary.Callback2;
import codec.binary.Log;
import net.oblerex.InitiatorMessage;

class PeerInitializingCallback extends Callback2 {
    final WebRtcManager outer;

    PeerInitializingCallback(WebRtcManager webRtcManager) {
        outer = webRtcManager;
    }

    public void onPeerInitializing(InitiatorMessage initiatorMessage) {
        Log.info("Link to peer initializing...");
    }

    @Override
    public void invoke(Object obj) {
        onPeerInitializing((InitiatorMessage) obj);
    }
}
