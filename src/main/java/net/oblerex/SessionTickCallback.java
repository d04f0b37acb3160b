/*
 * Passes any invoke input, uncast, to Conference.onLinkTimeout; exceptions from the handler are
 * caught and dropped.
 */
package net.oblerex;

import codec.binary.Callback2;

class SessionTickCallback extends Callback2 {
	final Conference conference;
	final Conference owner;

	SessionTickCallback(Conference owner, Conference conference) {
		this.owner = owner;
		this.conference = conference;
	}

	@Override
	public void invoke(Object input) {
		try {
			conference.onLinkTimeout(input);
		} catch (Exception e) { }
	}
}
