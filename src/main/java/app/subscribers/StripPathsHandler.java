/*
 * Adapts the after-subscribe callback to SubscriberHooks.stripSubscriberPaths, which hides the
 * "/fm/subscribers/" channels from request and response. Exceptions from it are dropped.
 */
package app.subscribers;

import codec.binary.CallbackGroup;
import app.json.AfterSubscribeArgs;
import app.json.BayeuxClient;

final class StripPathsHandler extends CallbackGroup {
	public void handleStripPaths(BayeuxClient source, AfterSubscribeArgs destination) {
		try {
			SubscriberHooks.stripSubscriberPaths(source, destination);
		} catch (Exception ex) {
		}
	}

	@Override
	public void dispatch(Object target, Object destination) {
		handleStripPaths((BayeuxClient)target, (AfterSubscribeArgs)destination);
	}
}
