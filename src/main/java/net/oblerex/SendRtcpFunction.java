/*
 * Native function that decodes Element packets from the first argument's bytes and queues them for
 * sending on a background thread along with the second argument's integer.
 */
package net.oblerex;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import codec.binary.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class SendRtcpFunction implements FREFunction {
	final LinkContext link;
	ExecutorService executor;

	SendRtcpFunction(LinkContext link) {
		this.link = link;
		// A single-thread executor keeps sends in call order.
		executor = Executors.newSingleThreadExecutor();
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			Element[] data = Element.decode(FreConverter.fromFreBytes(args[0]));
			int length = args[1].getAsInt();

			executor.execute(new SendRtcpTask(this, data, length));
		} catch (Exception e) {
			// Decode or queue failures are logged and nothing is sent for that call.
			Log.error("Could not dispatch Link.sendRTCPInternal.", e);
		}
		return null;
	}
}
