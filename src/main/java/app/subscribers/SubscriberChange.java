/*
 * One change in a channel's subscribers: the client concerned and whether it subscribed or
 * unsubscribed. Parsing and serializing go through SubscriberSerializer, which reads and writes
 * the "client" and "type" fields.
 */
package app.subscribers;

import codec.binary.LazyValue;
import app.json.ClientInfo;

public class SubscriberChange extends LazyValue {
	private ClientInfo client;
	private ChangeType changeType;
	
	public static SubscriberChange parseSubscriberChange(String value) {
		return SubscriberSerializer.parseSubscriberChange(value);
	}
	
	public ClientInfo getClient() {
		return this.client;
	}
	
	public ChangeType getChangeType() {
		return this.changeType;
	}
	
	public void setClient(ClientInfo value) {
		super.setLoading(true);
		this.client = value;
	}
	
	public void setChangeType(ChangeType value) {
		super.setLoading(true);
		this.changeType = value;
	}
	
	public String serialize() {
		// A null change type makes this throw, since the type is always written.
		return SubscriberChange.serializeSubscriberChange(this);
	}
	
	public static String serializeSubscriberChange(SubscriberChange value) {
		return SubscriberSerializer.serializeSubscriberChange(value);
	}
}
