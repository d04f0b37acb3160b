/*
 * String constants that name user profile fields: id, first and last name, status and WebRTC
 * channel.
 */
package com.solberix.keys;

public class UserKeys {
    public static final String userId = "SDK_USERID";
    public static final String firstName = "SDK_FIRST_NAME";
    public static final String lastName = "SDK_LAST_NAME";
    public static final String status = "SDK_STATUS";
    public static final String webrtcChannel = "SDK_WEBRTC_CHANNEL";
}
