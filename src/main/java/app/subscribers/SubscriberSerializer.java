/*
 * Converts subscriber maps and subscriber changes to and from JSON through JsonUtils, with this
 * package's factory, setter and writer classes as callbacks. A subscriber map holds an array of
 * ClientInfo under each name. A change holds one ClientInfo and a ChangeType written as
 * "subscribe" or "unsubscribe". An unknown type throws, and the exception is rethrown unchecked.
 */
package app.subscribers;

import codec.binary.Asn1Cast;
import codec.binary.JsonUtils;
import codec.binary.MapUtil;
import app.json.ClientInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

class SubscriberSerializer {
	static HashMap newSubscriberMap() {
		return new HashMap();
	}

	static SubscriberChange newSubscriberChange() {
		return new SubscriberChange();
	}

	public static HashMap parseSubscriberMap(String value) {
		return (HashMap)JsonUtils.parseObject(value, new MapFactory(), new SubscriberFieldSetter());
	}

	/**
	 * The name becomes the key and the value is parsed as a JSON array of clients.
	 */
	static void putSubscriber(HashMap target, String clientIdString, String keyString) {
		MapUtil.asMap(target).put(clientIdString, ClientInfo.fromJsonArray(keyString));
	}

	public static SubscriberChange parseSubscriberChange(String value) {
		return (SubscriberChange)JsonUtils.parseBean(value, new SubscriberChangeFactory(), new SubscriberChangeSetter());
	}

	static void applySubscriberField(SubscriberChange target, String name, String value) {
		// Names other than "client" and "type", and a null name, are ignored, so extra JSON fields
		// are skipped.
		if (name != null) {
			if (!Asn1Cast.equalsNullSafe(name, "client")) {
				if (!Asn1Cast.equalsNullSafe(name, "type"))
					return;
				target.setChangeType(parseChangeType(value));
			} else 
				target.setClient(ClientInfo.fromJson(value));
		}
	}

	public static ChangeType parseChangeType(String value) {
		try {
			// A null from unquote makes equals throw NullPointerException, which is rethrown like
			// the unknown-type case.
			String stringValue = JsonUtils.unquote(value);
			if (stringValue.equals("subscribe")) 
				return ChangeType.Subscribe;
			else if (stringValue.equals("unsubscribe")) 
				return ChangeType.Unsubscribe;
			throw new Exception("Unknown subscriber change type.");
		} catch (Throwable thrown) {
			// The checked Exception leaves this method unchanged but undeclared.
			throw sneakyThrow(thrown);
		}
	}

	public static String serializeSubscriberMap(HashMap value) {
		return JsonUtils.toJsonObject(value, new MapMerger());
	}

	static void copySubscriberMap(HashMap target, HashMap destination) {
		Iterator keys = ((Set)MapUtil.keys(target)).iterator();
		while (keys.hasNext()) {
			String key = (String)keys.next();
			MapUtil.asMap(destination).put(key, ClientInfo.toJson((ClientInfo[])MapUtil.asMap(target).get(key)));
		}
	}

	public static String serializeSubscriberChange(SubscriberChange value) {
		return JsonUtils.toJsonObject(value, new ChangeMapWriter());
	}

	static void writeSubscriberChange(SubscriberChange source, HashMap destination) {
		// The client field is omitted when null, while type is always written, so a change without
		// a type fails to serialize.
		if (source.getClient() != null) 
			MapUtil.asMap(destination).put("client", ClientInfo.toJson(source.getClient()));
		MapUtil.asMap(destination).put("type", serializeChangeType(source.getChangeType()));
	}

	public static String serializeChangeType(ChangeType value) {
		try {
			String stringValue;
			if (value == ChangeType.Subscribe) stringValue = "subscribe";
			else {
				if (value != ChangeType.Unsubscribe) throw new Exception("Unknown subscriber change type.");
				stringValue = "unsubscribe";
			}
			return JsonUtils.quote(stringValue);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Callers write throw sneakyThrow(...) so the compiler sees the path end; the cast is
		// erased, so the original throwable passes through untouched.
		throw (T) thrown;
	}
}
