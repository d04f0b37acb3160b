/*
 * Holds the config section of the settings JSON, where Gson fills its one flag from the
 * "broadcast_message_enabled" key.
 */
package com.solberix.jsonphp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Config {

    @SerializedName("broadcast_message_enabled")
    @Expose
    private String broadcastMessageEnabled;

    public String getBroadcastMessageEnabled() {
        return broadcastMessageEnabled;
    }

}
