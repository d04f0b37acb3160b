package net.oblerex;

import codec.binary.CallbackGroup;

/**
 * Adapts the two-argument CallbackGroup dispatch into Conference.onLinkReady, casting the first
 * argument to MediaTrack and passing the second unchanged.
 */
class SessionEventCallback extends CallbackGroup {
	final Conference conference;
	final Conference owner;

	SessionEventCallback(Conference owner, Conference conference) {
		this.owner = owner;
		this.conference = conference;
	}

	public void onEvent(MediaTrack result, Object extra) {
		try {
			// Handler exceptions are caught and dropped here.
			conference.onLinkReady(result, extra);
		} catch (Exception e) { }
	}

	@Override
	public void dispatch(Object result, Object extra) {
		onEvent((MediaTrack) result, extra);
	}
}
