/*
 * Listener with seven handlers, each taking a JSON object, one for each event kind: messages,
 * errors, online lists, announcements, profile info, AV messages and action messages.
 */
package com.solberix.callbacks;

import org.json.JSONObject;

public interface SubscribeCallbacks {
    void onMessageReceived(JSONObject responseObject);

    void onError(JSONObject responseObject);

    void gotOnlineList(JSONObject responseObject);

    void gotAnnouncement(JSONObject responseObject);

    void gotProfileInfo(JSONObject responseObject);

    void onAVChatMessageReceived(JSONObject responseObject);

    void onActionMessageReceived(JSONObject responseObject);
}
