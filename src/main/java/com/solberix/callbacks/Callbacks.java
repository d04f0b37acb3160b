/*
 * Interface that reports an outcome as a JSON object to a success or failure handler.
 */
package com.solberix.callbacks;

import org.json.JSONObject;

public interface Callbacks {
    void successCallback(JSONObject responseObject);

    void failCallback(JSONObject responseObject);
}
