/*
 * Routes untyped Callback2 invocations, cast to StateMessage, to Conference.onLinkDownEvent.
 */
package net.oblerex;

import codec.binary.Callback2;

class StreamUpdateCallback extends Callback2 {
	final Conference conference;
	final Conference owner;

	StreamUpdateCallback(Conference owner, Conference conference) {
		this.owner = owner;
		this.conference = conference;
	}

	public void onStreamUpdate(StateMessage result) {
		try {
			conference.onLinkDownEvent(result);
		} catch (Exception e) { }
	}

	@Override
	public void invoke(Object result) {
		// The cast sits outside the try, so a wrong type throws, while handler exceptions are
		// dropped.
		onStreamUpdate((StateMessage) result);
	}
}
