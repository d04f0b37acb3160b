package com.solberix.webrtc;

import android.util.Log;

import app.layout.cE;
import app.layout.r;
import net.oblerex.pz;
import codec.binary.Callback2;
import app.json.bJ;

import java.util.Map;

/**
 * Adds a remote link only when the peer's "hasVideo" value is "false" or has no value.
 * SignallingClient.join sets "hasVideo" to "false" for audio-only calls.
 */
class VideoLinkInitCallback extends Callback2 {
    final WebRtcManager outer;

    private final r handler;

    VideoLinkInitCallback(WebRtcManager webRtcManager, r videoView) {
        outer = webRtcManager;
        handler = videoView;
    }

    public void onLinkInit(pz streamCandidate) {
        final b.b.b.u sessionInfo = b.b.b.a_2.a(streamCandidate);
        final Map data = sessionInfo.a() ;
        // The value is read without a containsKey check, unlike ConnectedUserCallback.
        bJ video = (bJ) data.get("hasVideo");

        // The link is added only when the peer's "hasVideo" value is "false" or has no value.
        if (video.f() != null && video.f().toString().equals("false")) {
            final Object defaultValue = cE.k(streamCandidate.b());
            try {
                // A failure in handler.b is logged, and linkPeer is still updated afterwards.
                handler.b(streamCandidate.c(),defaultValue);
            } catch (Exception e) {
                Log.e("Webrtc_library","Add on link init exception "+e.getLocalizedMessage());
                e.printStackTrace();
            }
            outer.linkPeer = streamCandidate.b();
        } else if (video.f() == null) {
            Object defaultValue = cE.k(streamCandidate.b());
            try {
                handler.b(streamCandidate.c(),defaultValue);
            } catch (Exception e) {
                Log.e("Webrtc_library","Add on link init exception "+e.getLocalizedMessage());
                e.printStackTrace();
            }
            outer.linkPeer = streamCandidate.b();
        }
    }

    @Override
    public void invoke(Object obj) {
        onLinkInit((pz) obj);
    }
}
