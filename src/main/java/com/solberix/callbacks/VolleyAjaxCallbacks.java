/*
 * Like Callbacks but with string payloads, plus a third handler with no argument for no internet.
 */
package com.solberix.callbacks;

public interface VolleyAjaxCallbacks {
    void successCallback(String response);

    void failCallback(String error);

    void noInternetCallback();
}
