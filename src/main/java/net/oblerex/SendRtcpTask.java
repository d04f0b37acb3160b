/*
 * Runnable that sends decoded packets through the link's sendRtcpPackets on the executor thread,
 * passing the integer stored as offset.
 */
package net.oblerex;

import codec.binary.Log;

class SendRtcpTask implements Runnable {
	final SendRtcpFunction owner;
	final Element[] data;
	final int offset;

	SendRtcpTask(SendRtcpFunction owner, Element[] data, int offset) {
		this.owner = owner;
		this.data = data;
		this.offset = offset;
	}

	@Override
	public void run() {
		try {
			owner.link.link.sendRtcpPackets(data, offset);
		} catch (Exception e) {
			// Send failures are only logged.
			Log.error("Could not call Link.sendRTCPInternal.", e);
		}
	}
}
