/*
 * Adapts an untyped Callback2 invocation into a call on Conference.onLinkInitEvent, casting the
 * result to InitiatorMessage.
 */
package net.oblerex;

import codec.binary.Callback2;

class CandidateCallback extends Callback2 {
	final Conference conference;
	final Conference owner;

	CandidateCallback(Conference owner, Conference conference) {
		this.owner = owner;
		this.conference = conference;
	}

	public void onCandidate(InitiatorMessage result) {
		// Any exception from the handler is caught and dropped here, so it never reaches the
		// invoker.
		try {
			conference.onLinkInitEvent(result);
		} catch (Exception e) { }
	}

	@Override
	public void invoke(Object result) {
		onCandidate((InitiatorMessage) result);
	}
}
