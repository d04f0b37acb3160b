package com.solberix.webrtc;

import android.util.Log;

import app.layout.cE;
import app.layout.r;
import codec.binary.Callback2;
import net.oblerex.pz;

/**
 * Adds every remote link unconditionally, with no "hasVideo" filter as in VideoLinkInitCallback.
 */
class LinkInitCallback extends Callback2 {
    final WebRtcManager outer;

    private final r handler;

    LinkInitCallback(WebRtcManager webRtcManager, r videoView) {
        outer = webRtcManager;
        handler = videoView;

    }

    public void onLinkInit(pz streamCandidate) {
        final Object defaultValue = cE.k(streamCandidate.b());
        try {
            handler.b(streamCandidate.c(),defaultValue);
        } catch (Exception e) {
            Log.e("Webrtc_library","Add on link init exception "+e.getLocalizedMessage());
            e.printStackTrace();
        }
        // Set even when handler.b threw, so linkPeer always names the latest peer seen.
        outer.linkPeer = streamCandidate.b();
    }

    @Override
    public void invoke(Object obj) {
        onLinkInit((pz) obj);
    }
}
