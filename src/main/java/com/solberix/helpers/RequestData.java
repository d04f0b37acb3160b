package com.solberix.helpers;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.HashMap;
import java.util.Map;

/**
 * One form POST: the url, its form params and the request headers.
 */
public class RequestData {
	final String url;
	final Map<String, String> params;
	final Map<String, String> headers = new HashMap<String, String>();

	public RequestData(String url, Map<String, String> params) {
		this.url = url;
		this.params = params;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * The Volley request that sends params as the form body and headers as its headers.
	 */
	Request<String> toRequest(Listener<String> listener, ErrorListener errorListener) {
		return new ParamStringRequest(this, Request.Method.POST, url, listener, errorListener);
	}
}
