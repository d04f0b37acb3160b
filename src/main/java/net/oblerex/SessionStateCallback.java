/*
 * Routes untyped Callback2 invocations, cast to AnswerMessageAck, to
 * Conference.onOfferAnswerCreated.
 */
package net.oblerex;

import codec.binary.Callback2;

class SessionStateCallback extends Callback2 {
	final Conference conference;
	final Conference owner;

	SessionStateCallback(Conference owner, Conference conference) {
		this.owner = owner;
		this.conference = conference;
	}

	public void onState(AnswerMessageAck result) {
		try {
			// Handler exceptions are caught and dropped so they never reach the invoker.
			conference.onOfferAnswerCreated(result);
		} catch (Exception e) { }
	}

	@Override
	public void invoke(Object result) {
		onState((AnswerMessageAck) result);
	}
}
