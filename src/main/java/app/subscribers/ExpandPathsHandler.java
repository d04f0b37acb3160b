/*
 * Adapts the before-subscribe callback to SubscriberHooks.expandSubscriberPaths, casting both
 * arguments. An exception from the hook is dropped and leaves the request's channels as they were.
 */
package app.subscribers;

import codec.binary.CallbackGroup;
import app.json.BeforeSubscribeArgs;
import app.json.BayeuxClient;

final class ExpandPathsHandler extends CallbackGroup {
	public void handleExpandPaths(BayeuxClient source, BeforeSubscribeArgs destination) {
		try {
			SubscriberHooks.expandSubscriberPaths(source, destination);
		} catch (Exception ex) {
		}
	}

	@Override
	public void dispatch(Object target, Object destination) {
		handleExpandPaths((BayeuxClient)target, (BeforeSubscribeArgs)destination);
	}
}
