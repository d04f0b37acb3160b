/*
 * Adapts the JSON writer's per-object callback to SubscriberSerializer.writeSubscriberChange,
 * which fills the map with the change's client and type. Exceptions from it are dropped.
 */
package app.subscribers;

import codec.binary.ParamHandler;

import java.util.HashMap;

final class ChangeMapWriter extends ParamHandler {
	public void writeSubscriberChangeMap(SubscriberChange source, HashMap destination) {
		try {
			SubscriberSerializer.writeSubscriberChange(source, destination);
		} catch (Exception ex) {
		}
	}

	@Override
	public void process(Object target, HashMap destination) {
		writeSubscriberChangeMap((SubscriberChange)target, destination);
	}
}
