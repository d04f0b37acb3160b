/*
 * Passes each parsed name/value pair to SubscriberSerializer.applySubscriberField, which sets
 * client or type and ignores other names. An exception, such as an unknown type, is dropped and
 * leaves that field unset.
 */
package app.subscribers;

import codec.binary.Listener;

final class SubscriberChangeSetter extends Listener {
	public void setSubscriberChangeField(SubscriberChange target, String name, String value) {
		try {
			SubscriberSerializer.applySubscriberField(target, name, value);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onEvent(Object target, String name, String value) {
		setSubscriberChangeField((SubscriberChange)target, name, value);
	}
}
