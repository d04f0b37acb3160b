/*
 * A SubscribeEvent that also carries a Route payload, a topic and a label, held in package-private
 * fields with getters only.
 */
package app.model;

import app.json.ClientInfo;
import app.subscribers.SubscribeEvent;

public class SubscriberEvent extends SubscribeEvent {
	Route payload;
	String topic;
	String label;
	
	public Route getPayload() {
		return this.payload;
	}
	
	public String getTopic() {
		return this.topic;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	public SubscriberEvent(String path, ClientInfo client) {
		super(path, client);
	}
}
