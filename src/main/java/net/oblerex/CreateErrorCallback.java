/*
 * Turns an error from link creation into an ActionScript status event whose code is the error
 * callback name and whose level is the exception's message.
 */
package net.oblerex;

import com.adobe.fre.FREContext;

import codec.binary.Callback2;

class CreateErrorCallback extends Callback2 {
	final CreateLinkFunction owner;
	final FREContext context;
	final String callback;

	CreateErrorCallback(CreateLinkFunction owner, FREContext context, String callback) {
		this.owner = owner;
		this.context = context;
		this.callback = callback;
	}

	public void onError(Exception value) {
		// value must be non-null, since getMessage is called on it directly.
		context.dispatchStatusEventAsync(callback, value.getMessage());
	}

	@Override
	public void invoke(Object value) {
		onError((Exception) value);
	}
}
