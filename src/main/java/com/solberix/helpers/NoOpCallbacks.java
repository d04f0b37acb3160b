/*
 * Implements Callbacks by doing nothing on either a success or a failure JSON response, while
 * holding the Requestor it was built with.
 */
package com.solberix.helpers;

import com.solberix.callbacks.Callbacks;

import org.json.JSONObject;

class NoOpCallbacks implements Callbacks {
	final Requestor requestor;
	
	NoOpCallbacks(Requestor requestor) {
		this.requestor = requestor;
	}

	@Override
	public void successCallback(JSONObject response) {
		// No Action
	}

	@Override
	public void failCallback(JSONObject errorResponse) {
		// No Action
	}
}
