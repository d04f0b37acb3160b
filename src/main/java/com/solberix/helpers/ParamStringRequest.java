/*
 * A Volley StringRequest whose form parameters and headers come from a RequestData object at the
 * moment Volley asks for them, so changes made to that RequestData before sending still take
 * effect.
 */
package com.solberix.helpers;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

class ParamStringRequest extends StringRequest {
	final RequestData requestData;

	ParamStringRequest(RequestData requestData, int method, String url,
			Listener<String> listener, ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		
		this.requestData = requestData;
	}

	protected Map<String, String> getParams() {
		return requestData.params;
	}

	/**
	 * Passing the request headers
	 */
	@Override
	public Map<String, String> getHeaders() {
		return requestData.headers;
	}
}
