/*
 * Receive handler on each "/fm/subscribers" channel. It passes the delivery to
 * SubscriberHooks.handleClientSubscription and drops exceptions, including parse failures.
 */
package app.subscribers;

import codec.binary.Callback2;
import app.json.SubscribeNotification;

final class SubscribeHandler extends Callback2 {
	public void handleSubscribe(SubscribeNotification e) {
		try {
			SubscriberHooks.handleClientSubscription(e);
		} catch (Exception ex) {
		}
	}

	@Override
	public void invoke(Object target) {
		handleSubscribe((SubscribeNotification)target);
	}
}
