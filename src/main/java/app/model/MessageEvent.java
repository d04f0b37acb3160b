package app.model;

import app.json.ConnectionType;
import app.json.SubscribeNotification;

/**
 * A chat message received: the delivery (the constructor hands every argument straight to
 * SubscribeNotification) plus its sender (payload) and the local user's id (topic) and nickname
 * (label).
 */
public class MessageEvent extends SubscribeNotification {
	Route user;
	String userId;
	String userNickname;
	
	public Route getPayload() {
		return this.user;
	}
	
	public String getTopic() {
		return this.userId;
	}
	
	public String getLabel() {
		return this.userNickname;
	}
	
	public MessageEvent(String spaceAndTag, String contentType, byte[] messageData, ConnectionType server, int sequence) {
		super(spaceAndTag, contentType, messageData, server, sequence);
	}
}
