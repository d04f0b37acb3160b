/*
 * Reports a newly connected remote user. It builds client info from the link packet, reads its
 * "userId" record, and passes a JSON object keyed "Connected_user" to the success callback.
 */
package com.solberix.webrtc;

import codec.binary.Callback2;
import net.oblerex.LinkInitPacket;
import app.json.JsonProperty;
import app.welbevia.ClientInfo;
import app.welbevia.SessionFactory;
import com.solberix.callbacks.Callbacks;

import org.json.JSONObject;

class ConnectedUserCallback extends Callback2 {
    final WebRtcManager outer;
    private final Callbacks callbacks;

    ConnectedUserCallback(WebRtcManager webRtcManager, Callbacks callbacks) {
        outer = webRtcManager;
        this.callbacks=callbacks;
    }

    public void onUserConnected(LinkInitPacket streamCandidate) {
        // Stays empty when the record is missing or its value is null, so the callback still
        // fires, with "" as the user id.
        String userId = "";
        final ClientInfo sessionInfo = SessionFactory.create(streamCandidate);
        if(sessionInfo.getRecords().containsKey("userId")){
            final JsonProperty session = (JsonProperty)sessionInfo.getRecords().get("userId");
            if(session.getValue()!=null){
                userId = session.getValue().toString();
            }
        }

        // Exceptions from building the JSON or from the callback itself are only printed, so they
        // never reach whoever called invoke.
        try {
            final JSONObject object = new JSONObject();
            object.put("Connected_user",userId);
            callbacks.successCallback(object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void invoke(Object obj) {
        onUserConnected((LinkInitPacket)obj);
    }
}
