/*
 * An unsubscribe notice for a channel, holding the path without the "/fm/subscribers" prefix, the
 * subscriber's ClientInfo and the delivery that carried it. SubscriberHooks sets timestamp, client
 * and values through Carrier setters after construction.
 */
package app.subscribers;

import app.json.ClientInfo;
import app.json.Carrier;
import app.json.SubscribeNotification;

public class UnsubscribeEvent extends Carrier {
	String path;
	ClientInfo client;
	SubscribeNotification message;
	
	public UnsubscribeEvent(String path, ClientInfo client) {
		this.path = path;
		this.client = client;
	}
	
	public String getChannel() {
		return this.path;
	}
	
	public ClientInfo getSubscriberEntry() {
		return this.client;
	}
	
	/**
	 * The delivery on the hidden channel that carried the change.
	 */
	public SubscribeNotification getMessage() {
		return this.message;
	}
	
	public void setMessage(SubscribeNotification message) {
		this.message = message;
	}
}
