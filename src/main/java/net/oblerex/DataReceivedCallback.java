/*
 * Routes untyped Callback2 invocations, cast to CandidateMessage, to
 * Conference.raiseLinkCandidate.
 */
package net.oblerex;

import codec.binary.Callback2;

class DataReceivedCallback extends Callback2 {
	final Conference conference;
	final Conference owner;

	DataReceivedCallback(Conference owner, Conference conference) {
		this.owner = owner;
		this.conference = conference;
	}

	public void onDataReceived(CandidateMessage result) {
		try {
			conference.raiseLinkCandidate(result);
		} catch (Exception e) { }
	}

	@Override
	public void invoke(Object result) {
		// The cast sits outside the try, so a wrong type throws, while handler exceptions are
		// dropped.
		onDataReceived((CandidateMessage) result);
	}
}
