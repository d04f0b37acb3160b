/*
 * Shares the message, error, AV and action handlers of SubscribeCallbacks but adds chatroom
 * events: leaving a room, the room list and its members.
 */
package com.solberix.callbacks;

import org.json.JSONObject;

public interface SubscribeChatroomCallbacks {
    void onMessageReceived(JSONObject responseObject);

    void onError(JSONObject responseObject);

    void onLeaveChatroom(JSONObject responseObject);

    void gotChatroomList(JSONObject responseObject);

    void gotChatroomMembers(JSONObject responseObject);

    void onAVChatMessageReceived(JSONObject responseObject);

    void onActionMessageReceived(JSONObject responseObject);
}
