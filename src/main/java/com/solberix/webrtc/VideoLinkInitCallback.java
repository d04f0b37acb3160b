/*
 * Adds a video control only for remote peers that do not announce video. It builds client info
 * from the link packet and reads the "hasVideo" record that SignallingClient.join binds; join
 * binds "false" for an audio-only client. When the value qualifies, the control is added under the
 * packet's label and the link is recorded on WebRtcManager.linkPeer.
 */
package com.solberix.webrtc;

import android.util.Log;

import app.layout.CodecUtil;
import app.layout.BaseLayoutManager;
import net.oblerex.LinkInitPacket;
import codec.binary.Callback2;
import app.json.JsonProperty;
import app.welbevia.ClientInfo;
import app.welbevia.SessionFactory;

import java.util.Map;

class VideoLinkInitCallback extends Callback2 {
    final WebRtcManager outer;

    private final BaseLayoutManager handler;

    VideoLinkInitCallback(WebRtcManager webRtcManager, BaseLayoutManager videoView) {
        outer = webRtcManager;
        handler = videoView;
    }

    public void onLinkInit(LinkInitPacket streamCandidate) {
        final ClientInfo sessionInfo = SessionFactory.create(streamCandidate);
        final Map data = sessionInfo.getRecords() ;
        // The peer must have bound a "hasVideo" record, because video is dereferenced below with
        // no null check.
        JsonProperty video = (JsonProperty) data.get("hasVideo");

        // The link is added only when the peer's "hasVideo" value is "false" or has no value.
        if (video.getValue() != null && video.getValue().toString().equals("false")) {
            final Object defaultValue = CodecUtil.getDefaultValue(streamCandidate.getLink());
            try {
                handler.addRemoteVideoControl(streamCandidate.getLabel(),defaultValue);
            } catch (Exception e) {
                Log.e("Webrtc_library","Add on link init exception "+e.getLocalizedMessage());
                e.printStackTrace();
            }
            // Set even when adding the control failed, so linkPeer still tracks this link.
            outer.linkPeer = streamCandidate.getLink();
        } else if (video.getValue() == null) {
            Object defaultValue = CodecUtil.getDefaultValue(streamCandidate.getLink());
            try {
                handler.addRemoteVideoControl(streamCandidate.getLabel(),defaultValue);
            } catch (Exception e) {
                Log.e("Webrtc_library","Add on link init exception "+e.getLocalizedMessage());
                e.printStackTrace();
            }
            outer.linkPeer = streamCandidate.getLink();
        }
    }

    @Override
    public void invoke(Object obj) {
        onLinkInit((LinkInitPacket) obj);
    }
}
