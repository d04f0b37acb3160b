/*
 * Routes untyped Callback2 invocations, cast to AnswerResponse, to Conference.onTimeout.
 */
package net.oblerex;

import codec.binary.Callback2;

class SessionNotifyCallback extends Callback2 {
	final Conference conference;
	final Conference owner;

	SessionNotifyCallback(Conference owner, Conference conference) {
		this.owner = owner;
		this.conference = conference;
	}

	public void onNotify(AnswerResponse result) {
		try {
			// Handler exceptions are caught and dropped so they never reach the invoker.
			conference.onTimeout(result);
		} catch (Exception e) { }
	}

	@Override
	public void invoke(Object result) {
		onNotify((AnswerResponse) result);
	}
}
