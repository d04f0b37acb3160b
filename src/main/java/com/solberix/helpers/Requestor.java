package com.solberix.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.solberix.callbacks.Callbacks;
import com.solberix.callbacks.VolleyAjaxCallbacks;
import com.solberix.utils.ErrorJson;
import com.solberix.utils.LocalizedMessages;

import org.json.JSONObject;

/**
 * Sends RequestData through one Volley queue and hands the reply to the callbacks. When the
 * device is offline nothing is sent: VolleyAjaxCallbacks get noInternetCallback, Callbacks get
 * failCallback with error "106".
 */
public class Requestor {
	private final Context context;
	private final RequestQueue queue;

	public Requestor(Context context) {
		this.context = context.getApplicationContext();
		queue = Volley.newRequestQueue(this.context);
	}

	/**
	 * The raw reply text goes to successCallback; a failed request passes the reply body, or the
	 * error when there is none, to failCallback.
	 */
	public void sendRequest(RequestData requestData, final VolleyAjaxCallbacks callbacks) {
		if (!isConnected()) {
			callbacks.noInternetCallback();
			return;
		}
		queue.add(requestData.toRequest(new Listener<String>() {
			@Override
			public void onResponse(String response) {
				callbacks.successCallback(response);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callbacks.failCallback(error.networkResponse != null && error.networkResponse.data != null
						? new String(error.networkResponse.data) : String.valueOf(error));
			}
		}));
	}

	/**
	 * The reply is parsed as a JSONObject for successCallback; one that does not parse fails with
	 * "103", a failed request with "107".
	 */
	public void sendRequest(RequestData requestData, final Callbacks callbacks) {
		sendRequest(requestData, new VolleyAjaxCallbacks() {
			@Override
			public void successCallback(String response) {
				JSONObject responseObject;
				try {
					responseObject = new JSONObject(response);
				} catch (Exception e) {
					callbacks.failCallback(ErrorJson.createError("103", LocalizedMessages.getMessage("103")));
					return;
				}
				callbacks.successCallback(responseObject);
			}

			@Override
			public void failCallback(String error) {
				callbacks.failCallback(ErrorJson.createError("107", error));
			}

			@Override
			public void noInternetCallback() {
				callbacks.failCallback(ErrorJson.createError("106", LocalizedMessages.getMessage("106")));
			}
		});
	}

	/**
	 * Fire and forget: the reply is dropped.
	 */
	public void sendRequest(RequestData requestData) {
		sendRequest(requestData, new NoOpCallbacks(this));
	}

	boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
