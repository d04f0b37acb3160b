/*
 * Routes untyped Callback2 invocations to Conference.onLinkAttached.
 */
package net.oblerex;

import codec.binary.Callback2;

class ConnectionStateCallback extends Callback2 {
	final Conference conference;
	final Conference owner;

	ConnectionStateCallback(Conference owner, Conference conference) {
		this.owner = owner;
		this.conference = conference;
	}

	public void onConnectionState(MediaTrack result) {
		try {
			conference.onLinkAttached(result);
		} catch (Exception e) { }
	}

	@Override
	public void invoke(Object result) {
		// The cast runs outside the try, so a non-MediaTrack result throws to the invoker, while
		// handler exceptions are dropped.
		onConnectionState((MediaTrack) result);
	}
}
