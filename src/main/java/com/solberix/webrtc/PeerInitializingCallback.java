package com.solberix.webrtc;

import codec.binary.Callback2;
import codec.binary.ba;
import net.oblerex.gA;

/**
 * Only logs progress. The message argument is cast but not read.
 */
class PeerInitializingCallback extends Callback2 {
    final WebRtcManager outer;

    PeerInitializingCallback(WebRtcManager webRtcManager) {
        outer = webRtcManager;
    }

    public void onPeerInitializing(gA initiatorMessage) {
        ba.d("Link to peer initializing...");
    }

    @Override
    public void invoke(Object obj) {
        onPeerInitializing((gA) obj);
    }
}
