/*
 * Signals finished initialization to ActionScript by dispatching a status event under the stored
 * response name with an empty level.
 */
package net.oblerex;

import com.adobe.fre.FREContext;

import codec.binary.Callback2;

class InitializeCallback extends Callback2 {
	final InitializeLinkFunction owner;
	final FREContext context;
	final String response;

	InitializeCallback(InitializeLinkFunction owner, FREContext context, String response) {
		this.owner = owner;
		this.context = context;
		this.response = response;
	}

	public void onInitialized(MediaTrack result) {
		context.dispatchStatusEventAsync(response, "");
	}

	@Override
	public void invoke(Object result) {
		// The MediaTrack result is cast but not passed on; only completion reaches ActionScript.
		onInitialized((MediaTrack) result);
	}
}
