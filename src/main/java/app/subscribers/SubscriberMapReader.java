package app.subscribers;

import app.json.ClientChange;

import java.util.HashMap;

/**
 * Reads the subscriber map of a client change; it throws when the map cannot be parsed.
 */
public abstract class SubscriberMapReader {
	public static HashMap readSubscriberMap(ClientChange source) {
		return SubscriberStore.loadSubscribers(source);
	}
}
