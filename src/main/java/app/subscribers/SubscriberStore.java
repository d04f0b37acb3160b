/*
 * Loads and saves the subscriber map held as JSON in an Extensible's "fm.subscribers" extension.
 */
package app.subscribers;

import app.json.Extensible;

import java.util.HashMap;

public abstract class SubscriberStore {
	/**
	 * Same text as the literals used below; the methods read the literal, not this field.
	 */
	public static String subscribersPath = "/fm/subscribers";
	public static String subscribersKey = "fm.subscribers";
	
	public static HashMap loadSubscribers(Extensible source) {
		try {
			HashMap subscribers = SubscriberSerializer.parseSubscriberMap(source.getExtension("fm.subscribers"));
			// A null parse result becomes an Exception, passed on unchecked like any parse
			// failure.
			if (subscribers != null) return subscribers;
			throw new Exception("Subscribed clients could not be parsed.");
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	public static void saveSubscribers(Extensible destination, HashMap value) {
		destination.setExtension("fm.subscribers", SubscriberSerializer.serializeSubscriberMap(value));
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
