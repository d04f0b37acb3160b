/*
 * Wraps one SharedPreferences file, "SDK_SESSION", opened in private mode. Each value is read and
 * written under its own key constant.
 */
package com.solberix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solberix.keys.SessionKeys;
import com.solberix.keys.UserKeys;

/**
 * The session and user state, kept in SharedPreferences under the SessionKeys and UserKeys names.
 * getInstance(Context) sets it up once; getInstance() returns it afterwards.
 */
public class SessionData {

	private static SessionData instance;

	private final SharedPreferences preferences;

	private SessionData(Context context) {
		preferences = context.getSharedPreferences("SDK_SESSION", Context.MODE_PRIVATE);
	}

	public static SessionData getInstance(Context context) {
		// Uses the application context, so a passed Activity is not held. Each call builds a new
		// instance over the same preferences file and replaces the stored one.
		instance = new SessionData(context.getApplicationContext());
		return instance;
	}

	public static SessionData getInstance() {
		// Returns null until getInstance(Context) has run at least once.
		return instance;
	}

	/**
	 * The server's base URL, ending with "/", e.g. "http://127.0.0.1:8080/".
	 */
	public String getBaseUrl() {
		// The default is null, so a missing base URL reads as null, unlike getFirstName, which
		// falls back to the empty string.
		return preferences.getString(SessionKeys.baseUrl, null);
	}

	public void setBaseUrl(String baseUrl) {
		// apply writes to disk asynchronously, but the getters see the new value at once.
		preferences.edit().putString(SessionKeys.baseUrl, baseUrl).apply();
	}

	public String getFirstName() {
		return preferences.getString(UserKeys.firstName, "");
	}

	public void setFirstName(String firstName) {
		preferences.edit().putString(UserKeys.firstName, firstName).apply();
	}

}
