package com.solberix.webrtc;

import codec.binary.Callback2;
import net.oblerex.pz;
import app.json.bJ;
import com.solberix.callbacks.Callbacks;

import org.json.JSONObject;

/**
 * Reports the joining peer's "userId" to callbacks as {"Connected_user": id}.
 */
class ConnectedUserCallback extends Callback2 {
    final WebRtcManager outer;
    private final Callbacks callbacks;

    ConnectedUserCallback(WebRtcManager webRtcManager, Callbacks callbacks) {
        outer = webRtcManager;
        this.callbacks=callbacks;
    }

    public void onUserConnected(pz streamCandidate) {
        // Defaults to "" when the key is absent or its value is null, so the callback always gets
        // a string.
        String userId = "";
        final b.b.b.u sessionInfo = b.b.b.a_2.a(streamCandidate);
        if(sessionInfo.a().containsKey("userId")){
            final bJ session = (bJ)sessionInfo.a().get("userId");
            if(session.f()!=null){
                userId = session.f().toString();
            }
        }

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
        onUserConnected((pz)obj);
    }
}
