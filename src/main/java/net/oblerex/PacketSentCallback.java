/*
 * Routes untyped Callback2 invocations, cast to StringList, to Conference.raiseLinkLocalAddresses.
 */
package net.oblerex;

import codec.binary.Callback2;

class PacketSentCallback extends Callback2 {
	final Conference conference;
	final Conference owner;

	PacketSentCallback(Conference owner, Conference conference) {
		this.owner = owner;
		this.conference = conference;
	}

	public void onPacketSent(StringList result) {
		try {
			conference.raiseLinkLocalAddresses(result);
		} catch (Exception e) { }
	}

	@Override
	public void invoke(Object result) {
		// The cast sits outside the try, so a wrong type throws, while handler exceptions are
		// dropped.
		onPacketSent((StringList) result);
	}
}
