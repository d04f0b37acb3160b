/*
 * When a remote link goes down, removes that link's video control, keyed by the packet's label,
 * from the layout manager.
 */
package com.solberix.webrtc;

import android.util.Log;

import app.layout.BaseLayoutManager;
import codec.binary.Callback2;
import net.oblerex.LinkDownPacket;

class SecondLinkDownCallback extends Callback2 {
    final WebRtcManager outer;
    private final BaseLayoutManager handler;

    SecondLinkDownCallback(WebRtcManager webRtcManager, BaseLayoutManager videoView) {
        outer = webRtcManager;
        handler = videoView;
    }

    public void onLinkDown(LinkDownPacket streamMatch) {
        // Any exception is logged under the "Webrtc_library" tag and swallowed, so a failed
        // removal does not propagate out of invoke.
        try {
            handler.removeRemoteVideoControl(streamMatch.getLabel());
        } catch (Exception e) {
            Log.e("Webrtc_library","AddOnLinkDown exception "+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void invoke(Object obj) {
        onLinkDown((LinkDownPacket)obj);
    }
}
