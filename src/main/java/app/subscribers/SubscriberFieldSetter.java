/*
 * Stores each parsed pair in the map, with the name as key and the value parsed by
 * ClientInfo.fromJsonArray. Exceptions are dropped.
 */
package app.subscribers;

import codec.binary.Listener;

import java.util.HashMap;

final class SubscriberFieldSetter extends Listener {
	public void setSubscriberField(HashMap target, String name, String value) {
		try {
			SubscriberSerializer.putSubscriber(target, name, value);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onEvent(Object target, String name, String value) {
		setSubscriberField((HashMap)target, name, value);
	}
}
