/*
 * Routes untyped Callback2 invocations, cast to EmptyStateMessage, to Conference.raiseLinkUp.
 */
package net.oblerex;

import codec.binary.Callback2;

class RelayStateCallback extends Callback2 {
	final Conference conference;
	final Conference owner;

	RelayStateCallback(Conference owner, Conference conference) {
		this.owner = owner;
		this.conference = conference;
	}

	public void onRelayState(EmptyStateMessage result) {
		// Handler exceptions are caught and dropped so they never reach the invoker.
		try {
			conference.raiseLinkUp(result);
		} catch (Exception e) { }
	}

	@Override
	public void invoke(Object result) {
		onRelayState((EmptyStateMessage) result);
	}
}
