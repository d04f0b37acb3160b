package net.oblerex;

import codec.binary.CallbackGroup;

/**
 * Adapts the two-argument CallbackGroup dispatch into Conference.queueOfferOnLink, casting the
 * first argument to MediaTrack and passing the second unchanged.
 */
class SessionErrorCallback extends CallbackGroup {
	final Conference conference;
	final Conference owner;

	SessionErrorCallback(Conference owner, Conference conference) {
		this.owner = owner;
		this.conference = conference;
	}

	public void onError(MediaTrack response, Object error) {
		try {
			// Handler exceptions are caught and dropped here.
			conference.queueOfferOnLink(response, error);
		} catch (Exception e) { }
	}

	@Override
	public void dispatch(Object response, Object error) {
		onError((MediaTrack) response, error);
	}
}
