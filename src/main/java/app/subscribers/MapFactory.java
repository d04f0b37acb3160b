/*
 * Supplies the empty HashMap that the subscriber-map parser fills; returns null if creating it
 * throws.
 */
package app.subscribers;

import codec.binary.ObjectFactory;

import java.util.HashMap;

final class MapFactory extends ObjectFactory {
	public HashMap createSubscriberMap() {
		try {
			return SubscriberSerializer.newSubscriberMap();
		} catch (Exception ex) {
		}
		return null;
	}

	@Override
	public Object getContentBytes() {
		return createSubscriberMap();
	}
}
