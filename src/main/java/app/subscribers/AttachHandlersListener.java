package app.subscribers;

import codec.binary.CallbackGroup;
import app.json.Client;
import app.json.SubscribeSuccessArgs;

/**
 * Subscribe-success hook; on an exception no subscriber handlers are attached.
 */
final class AttachHandlersListener extends CallbackGroup {
	public void handleAttachHandlers(Client source, SubscribeSuccessArgs destination) {
		try {
			SubscriberHooks.attachSubscriberHandlers(source, destination);
		} catch (Exception ex) {
		}
	}

	@Override
	public void dispatch(Object target, Object destination) {
		handleAttachHandlers((Client)target, (SubscribeSuccessArgs)destination);
	}
}
