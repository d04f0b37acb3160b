/*
 * String constants that name session values: base URL, folder, credentials and login state flags.
 */
package com.solberix.keys;

public class SessionKeys {
    public static final String baseUrl = "SDK_BASE_URL";
    public static final String username = "SDK_USERNAME";
    public static final String cometChatFolder = "SDK_COMETCHAT_FOLDER";
    public static final String password = "SDK_PASSWORD";
    public static final String loggedIn = "SDK_LOGGED_IN";
    public static final String oldLoginUrl = "SDK_OLD_LOGIN_URL";
    /**
     * The guest and COD login keys lack the SDK_ prefix that every other key here carries.
     */
    public static final String loggedInAsGuest = "LOGGED_IN_AS_GUEST";
    public static final String loggedInAsCod = "LOGGED_IN_AS_COD";
}
