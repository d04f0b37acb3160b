/*
 * When a remote link goes down, removes that link's video control from the layout manager, using
 * the packet's label as the key.
 */
package com.solberix.webrtc;

import android.util.Log;

import codec.binary.Callback2;
import net.oblerex.LinkDownPacket;
import app.layout.BaseLayoutManager;

class LinkDownCallback extends Callback2 {
    final WebRtcManager outer;

    private final BaseLayoutManager handler;

    LinkDownCallback(WebRtcManager webRtcManager, BaseLayoutManager videoView) {
        outer = webRtcManager;
        handler = videoView;

    }

    public void onLinkDown(LinkDownPacket streamMatch) {
        // Any exception from the removal is logged under the "Webrtc_library" tag and swallowed,
        // so a missing or failed control does not propagate out of invoke.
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
