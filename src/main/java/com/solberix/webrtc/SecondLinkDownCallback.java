package com.solberix.webrtc;

import android.util.Log;

import app.layout.r;
import codec.binary.Callback2;
import net.oblerex.py;

/**
 * Same behaviour as LinkDownCallback. Handler failures are logged, and linkPeer is not touched.
 */
class SecondLinkDownCallback extends Callback2 {
    final WebRtcManager outer;
    private final r handler;

    SecondLinkDownCallback(WebRtcManager webRtcManager, r videoView) {
        outer = webRtcManager;
        handler = videoView;
    }

    public void onLinkDown(py streamMatch) {
        try {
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
