/*
 * Adapts the subscribe-success callback to SubscriberHooks.attachSubscriberHandlers, casting both
 * arguments and dropping any exception the hook throws.
 */
package app.subscribers;

import codec.binary.CallbackGroup;
import app.json.BayeuxClient;
import app.json.SubscribeSuccessArgs;

final class AttachHandlersListener extends CallbackGroup {
	public void handleAttachHandlers(BayeuxClient source, SubscribeSuccessArgs destination) {
		try {
			SubscriberHooks.attachSubscriberHandlers(source, destination);
		} catch (Exception ex) {
		}
	}

	@Override
	public void dispatch(Object target, Object destination) {
		// The casts sit outside the try, so wrong argument types still throw ClassCastException.
		handleAttachHandlers((BayeuxClient)target, (SubscribeSuccessArgs)destination);
	}
}
