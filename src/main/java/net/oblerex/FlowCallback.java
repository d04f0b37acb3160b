/*
 * Routes untyped Callback2 invocations, cast to SctpBase, to Conference.raiseLinkReceiveRTP.
 */
package net.oblerex;

import codec.binary.Callback2;

class FlowCallback extends Callback2 {
	final Conference conference;
	final Conference owner;

	FlowCallback(Conference owner, Conference conference) {
		this.owner = owner;
		this.conference = conference;
	}

	public void onFlow(SctpBase result) {
		try {
			// Handler exceptions are caught and dropped so they never reach the invoker.
			conference.raiseLinkReceiveRTP(result);
		} catch (Exception e) { }
	}

	@Override
	public void invoke(Object result) {
		onFlow((SctpBase) result);
	}
}
