package net.oblerex;

import codec.binary.Callback2;

/**
 * Passes the failure of a sent SCTP message to the link that sent it.
 */
class SendErrorCallback extends Callback2 {
	final BaseLink link;
	final BaseLink owner;

	SendErrorCallback(BaseLink owner, BaseLink link) {
		this.owner = owner;
		this.link = link;
	}

	@Override
	public void invoke(Object response) {
		link.sendSctpFailed((ErrorEvent2) response);
	}
}
