/*
 * When a remote link initializes, adds a video control for it to the layout manager under the
 * packet's label. It then records the link on WebRtcManager.linkPeer.
 */
package com.solberix.webrtc;

import android.util.Log;

import app.layout.CodecUtil;
import app.layout.BaseLayoutManager;
import codec.binary.Callback2;
import net.oblerex.LinkInitPacket;

class LinkInitCallback extends Callback2 {
    final WebRtcManager outer;

    private final BaseLayoutManager handler;

    LinkInitCallback(WebRtcManager webRtcManager, BaseLayoutManager videoView) {
        outer = webRtcManager;
        handler = videoView;

    }

    public void onLinkInit(LinkInitPacket streamCandidate) {
        final Object defaultValue = CodecUtil.getDefaultValue(streamCandidate.getLink());
        // A failed add is logged and swallowed rather than rethrown.
        try {
            handler.addRemoteVideoControl(streamCandidate.getLabel(),defaultValue);
        } catch (Exception e) {
            Log.e("Webrtc_library","Add on link init exception "+e.getLocalizedMessage());
            e.printStackTrace();
        }
        // Runs even when adding the control failed, so linkPeer always ends up holding the most
        // recently initialized link.
        outer.linkPeer = streamCandidate.getLink();
    }

    @Override
    public void invoke(Object obj) {
        onLinkInit((LinkInitPacket) obj);
    }
}
