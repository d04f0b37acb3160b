/*
 * Wraps callbacks so a JSON translation reply reaches them as its translated text; failure and
 * no-internet signals pass through unchanged.
 */
package com.solberix.utils;

import com.solberix.callbacks.VolleyAjaxCallbacks;

import org.json.JSONObject;

class TranslationCallbackWrapper implements VolleyAjaxCallbacks {
	
	private final VolleyAjaxCallbacks callbacks;
	
	TranslationCallbackWrapper(VolleyAjaxCallbacks inner) {
		callbacks = inner;
	}

	@Override
	public void successCallback(String response) {
		String translation;
		try {
			// Reads data.translations[0].translatedText; malformed JSON, a missing field or an
			// empty array throws into the catch, which reports the raw response as a failure.
			translation = new JSONObject(response).getJSONObject("data").getJSONArray("translations").getJSONObject(0).getString("translatedText");
			callbacks.successCallback(translation);
		} catch(Exception e) {
			callbacks.failCallback(response);
		}
	}

	@Override
	public void failCallback(String response) {
		callbacks.failCallback(response);
	}

	@Override
	public void noInternetCallback() {
		callbacks.noInternetCallback();
	}

}
