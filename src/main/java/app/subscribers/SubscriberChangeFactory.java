/*
 * Supplies the empty SubscriberChange the JSON parser fills; returns null if creating it throws.
 */
package app.subscribers;

import codec.binary.ObjectFactory;

final class SubscriberChangeFactory extends ObjectFactory {
	public SubscriberChange createSubscriberChange() {
		try {
			return SubscriberSerializer.newSubscriberChange();
		} catch (Exception ex) {
		}
		return null;
	}

	@Override
	public Object getContentBytes() {
		return createSubscriberChange();
	}
}
