/*
 * Native function that reads a close request and a callback name from its ActionScript arguments
 * and queues the close on a background thread, returning null at once.
 */
package net.oblerex;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import codec.binary.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class CloseLinkFunction implements FREFunction {
	final LinkContext link;
	ExecutorService executor;

	CloseLinkFunction(LinkContext link) {
		this.link = link;
		// One single-thread executor per function runs queued closes one after another, in call
		// order.
		executor = Executors.newSingleThreadExecutor();
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			RejectReason request = RejectReason.parse(args[0].getAsString());
			String callback = args[1].getAsString();

			executor.execute(new CloseLinkTask(this, request, context, callback));
		} catch (Exception e) {
			// Parse or queue failures are only logged, and no status event is sent for that call.
			Log.error("Could not call Link.closeInternal.", e);
		}
		return null;
	}
}
