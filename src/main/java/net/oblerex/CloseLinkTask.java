/*
 * Runnable that performs a queued close on the executor thread, starting the link's close with the
 * parsed request and a CloseLinkCallback that reports back through the stored context.
 */
package net.oblerex;

import com.adobe.fre.FREContext;

import codec.binary.Log;

class CloseLinkTask implements Runnable {
	final CloseLinkFunction owner;
	final RejectReason request;
	final FREContext context;
	final String callback;

	CloseLinkTask(CloseLinkFunction owner, RejectReason request, FREContext context, String callback) {
		this.owner = owner;
		this.request = request;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			owner.link.link.startClose(
				request,
				new CloseLinkCallback(this));
		} catch (Exception e) {
			// A synchronous failure from startClose is only logged.
			Log.error("Could not call Link.closeInternal.", e);
		}
	}
}
