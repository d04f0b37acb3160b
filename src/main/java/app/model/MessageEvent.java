package app.model;

import app.json.SubscribeNotification;
import codec.binary.DateValue;

/**
 * A chat message received: the delivery (channel, data, tag, timestamp) plus its sender (payload)
 * and the local user's id (topic) and nickname (label).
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
	
	/**
	 * The tag and timestamp of the delivery are kept here: the chat helper gives the event the
	 * extensions of its join args, whose fm.tag is the join's.
	 */
	public MessageEvent(String spaceAndTag, String contentType, byte[] messageData, String tag, DateValue timestamp) {
		super(spaceAndTag, contentType, messageData, null, 0);
		this.tag = tag;
		setTimestamp(timestamp);
	}
	
	private final String tag;
	
	@Override
	public String getTag() {
		return this.tag;
	}
	
	// Whether the delivery's data was binary (fm.dbin): getDataJson is then its base64 text.
	boolean binary;
	
	public boolean getIsBinary() {
		return this.binary;
	}
	
	public byte[] getDataBytes() {
		return getData();
	}
}
