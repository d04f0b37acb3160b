package net.oblerex;

import codec.binary.Callback2;

/**
 * Passes the success of a sent SCTP message to the link that sent it.
 */
class SendCallback extends Callback2 {
	final BaseLink link;
	final BaseLink owner;

	SendCallback(BaseLink owner, BaseLink link) {
		this.owner = owner;
		this.link = link;
	}

	@Override
	public void invoke(Object response) {
		link.sendSctpSucceeded((ResponseEvent) response);
	}
}
