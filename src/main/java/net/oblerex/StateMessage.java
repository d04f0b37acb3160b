/*
 * Records how a link ended: the exception, the close reason and five flags for what was detected.
 * The setters are package-private, so outside net.oblerex an instance can only be read. Inside the
 * package it is filled in directly or by SdpMessageCodec when it parses text. Until something is
 * set, the exception and reason are null and every flag is false.
 */
package net.oblerex;

/**
 * The state of a link as it goes down: the exception that ended it and what was detected. Text
 * conversion goes through SdpMessageCodec.
 */
public class StateMessage extends ConnectionBase
{
	private Exception exception;
	private boolean timedOut;
	private boolean switchingRoles;
	private boolean deadStreamDetected;
	private boolean relayFailureDetected;
	private boolean newOfferReceived;

	/**
	 * parse and stringify only delegate to SdpMessageCodec, and toText is stringify applied to
	 * this instance, so all three text forms go through the same codec.
	 */
	public static StateMessage parse(String json) { return SdpMessageCodec.parseStateMessage(json); }
	public static String stringify(StateMessage message) { return SdpMessageCodec.serializeStateMessage(message); }
	public String toText() { return stringify(this); }

	public Exception getException() { return this.exception; }
	void setException(Exception value) { this.exception = value; }
	public boolean isTimedOut() { return this.timedOut; }
	void setTimedOut(boolean value) { this.timedOut = value; }
	public boolean isSwitchingRoles() { return this.switchingRoles; }
	void setSwitchingRoles(boolean value) { this.switchingRoles = value; }
	public boolean isDeadStreamDetected() { return this.deadStreamDetected; }
	void setDeadStreamDetected(boolean value) { this.deadStreamDetected = value; }
	public boolean isRelayFailureDetected() { return this.relayFailureDetected; }
	void setRelayFailureDetected(boolean value) { this.relayFailureDetected = value; }
	public boolean isNewOfferReceived() { return this.newOfferReceived; }
	void setNewOfferReceived(boolean value) { this.newOfferReceived = value; }

	// The text the link went down with (the close reason), read by the conference.
	private String reason;
	public String getReason() { return this.reason; }
	void setReason(String value) { this.reason = value; }
}
