/*
 * Reports successful link creation to ActionScript, serializing the ErrorKind result to JSON and
 * dispatching it as the status level under the success callback name.
 */
package net.oblerex;

import com.adobe.fre.FREContext;

import codec.binary.Callback2;

class CreateSuccessCallback extends Callback2 {
	final CreateLinkFunction owner;
	final FREContext context;
	final String callback;

	CreateSuccessCallback(CreateLinkFunction owner, FREContext context, String callback) {
		this.owner = owner;
		this.context = context;
		this.callback = callback;
	}

	public void onSuccess(ErrorKind result) {
		context.dispatchStatusEventAsync(callback, ErrorKind.toJson(result));
	}

	@Override
	public void invoke(Object result) {
		// The untyped result must be an ErrorKind.
		onSuccess((ErrorKind) result);
	}
}
