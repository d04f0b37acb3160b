/*
 * Reads the subscriber map from a message's "fm.subscribers" extension via SubscriberStore.
 */
package app.subscribers;

import app.json.Extensible;

import java.util.HashMap;

public abstract class SubscriberMapReader {
	public static HashMap readSubscriberMap(Extensible source) {
		return SubscriberStore.loadSubscribers(source);
	}
}
