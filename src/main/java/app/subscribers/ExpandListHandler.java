/*
 * Adapts the before-unsubscribe callback to SubscriberHooks.expandSubscriberList, casting both
 * arguments. An exception from the hook is dropped, and a failure leaves the request's channels as
 * they were.
 */
package app.subscribers;

import codec.binary.CallbackGroup;
import app.json.BeforeUnsubscribeArgs;
import app.json.BayeuxClient;

final class ExpandListHandler extends CallbackGroup {
	public void handleExpandList(BayeuxClient source, BeforeUnsubscribeArgs destination) {
		try {
			SubscriberHooks.expandSubscriberList(source, destination);
		} catch (Exception ex) {
		}
	}

	@Override
	public void dispatch(Object target, Object destination) {
		handleExpandList((BayeuxClient)target, (BeforeUnsubscribeArgs)destination);
	}
}
