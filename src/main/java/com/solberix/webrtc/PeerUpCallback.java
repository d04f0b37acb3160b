/*
 * Writes an info log line when the link to a peer comes up. invoke casts its argument to
 * EmptyStateMessage, whose contents are not read.
 */
package com.solberix.webrtc;

import codec.binary.Callback2;
import codec.binary.Log;
import net.oblerex.EmptyStateMessage;

class PeerUpCallback extends Callback2 {
    final WebRtcManager outer;

    PeerUpCallback(WebRtcManager webRtcManager) {
        outer = webRtcManager;
    }

    public void onPeerUp(EmptyStateMessage emptyStateMessage) {
        Log.info("Link to peer is UP.");
    }

    @Override
    public void invoke(Object obj) {
        onPeerUp((EmptyStateMessage) obj);
    }
}
