/*
 * A Gson model holding three String values from JSON: set, complete_action and
 * inapp_notification_message, each with a plain getter and setter that perform no checks.
 */
package com.solberix.jsonphp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Common {

    @Expose
    private String set;
    /**
     * Snake_case keys reach camelCase fields only through these annotations; set needs none
     * because its name equals its key.
     */
    @SerializedName("complete_action")
    @Expose
    private String completeAction;
    @SerializedName("inapp_notification_message")
    @Expose
    private String inappNotificationMessage;

    public String getSet() {
        return set;
    }

    public void setSet(String set) {
        this.set = set;
    }

    public String getCompleteAction() {
        return completeAction;
    }

    public void setCompleteAction(String completeAction) {
        this.completeAction = completeAction;
    }

    public String getInappNotificationMessage() {
        return inappNotificationMessage;
    }

    public void setInappNotificationMessage(String inappNotificationMessage) {
        this.inappNotificationMessage = inappNotificationMessage;
    }

}
