/*
 * Adapts the JSON writer's callback to SubscriberSerializer.copySubscriberMap, which turns each
 * ClientInfo array into JSON under the same key. Exceptions are dropped.
 */
package app.subscribers;

import codec.binary.ParamHandler;

import java.util.HashMap;

final class MapMerger extends ParamHandler {
	public void mergeSubscriberMaps(HashMap target, HashMap destination) {
		try {
			SubscriberSerializer.copySubscriberMap(target, destination);
		} catch (Exception ex) {
		}
	}

	@Override
	public void process(Object target, HashMap destination) {
		mergeSubscriberMaps((HashMap)target, destination);
	}
}
