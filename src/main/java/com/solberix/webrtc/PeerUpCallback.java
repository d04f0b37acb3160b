package com.solberix.webrtc;

import codec.binary.Callback2;
import codec.binary.ba;
import net.oblerex.gH;

/**
 * Only logs that the peer link is up. The message is unused.
 */
class PeerUpCallback extends Callback2 {
    final WebRtcManager outer;

    PeerUpCallback(WebRtcManager webRtcManager) {
        outer = webRtcManager;
    }

    public void onPeerUp(gH emptyStateMessage) {
        ba.d("Link to peer is UP.");
    }

    @Override
    public void invoke(Object obj) {
        onPeerUp((gH) obj);
    }
}
