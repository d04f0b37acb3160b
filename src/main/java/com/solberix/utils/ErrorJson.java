/*
 * Packs an error code and message into a new JSONObject under the keys "code" and "message".
 */
package com.solberix.utils;

import org.json.JSONObject;

/**
 * Builds the error object that failCallback receives: {"code": code, "message": message}.
 */
public class ErrorJson {

	public static JSONObject createError(String code, String message) {
		JSONObject error = new JSONObject();
		try {
			// put declares a checked JSONException. On failure the trace is printed and the partly
			// filled object is still returned.
			error.put("code", code);
			error.put("message", message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}

}
