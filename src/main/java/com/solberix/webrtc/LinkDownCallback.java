package com.solberix.webrtc;

import android.util.Log;

import codec.binary.Callback2;
import net.oblerex.py;
import app.layout.r;

/**
 * Tears down the link for a peer that went down. Exceptions from the handler are logged and not
 * rethrown.
 */
class LinkDownCallback extends Callback2 {
    final WebRtcManager outer;

    private final r handler;

    LinkDownCallback(WebRtcManager webRtcManager, r videoView) {
        outer = webRtcManager;
        handler = videoView;

    }

    public void onLinkDown(py streamMatch) {
        try {
            // linkPeer is left unchanged here, even when it names this peer.
            handler.d(streamMatch.c());
        } catch (Exception e) {
            Log.e("Webrtc_library","AddOnLinkDown exception "+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void invoke(Object obj) {
        onLinkDown((py)obj);
    }
}
