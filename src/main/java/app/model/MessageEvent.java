package app.model;

import app.json.Endpoint;
import app.json.Message;

/**
 * Message subtype adding a payload, topic and label; the constructor hands every argument straight
 * to Message.
 */
public class MessageEvent extends Message {
	Payload payload;
	String topic;
	String label;
	
	public Payload getPayload() {
		return this.payload;
	}
	
	public String getTopic() {
		return this.topic;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	public MessageEvent(String spaceAndTag, String contentType, byte[] messageData, Endpoint server, int sequence) {
		super(spaceAndTag, contentType, messageData, server, sequence);
	}
}
