/*
 * Gives a stream-up event's fields their own names by passing every getter and setter through to
 * the inherited MediaEndpoint accessors, so the event keeps no state of its own. The setters are
 * package-private, so only this package fills an event in, and other code can only read it.
 */
package net.oblerex;

/**
 * Represents a stream-up event. It is the MediaEndpoint of the link: the stream is its outbound
 * side, the remote stream its inbound side and the index its port.
 */
public class LinkUpPacket extends MediaEndpoint {

	/**
	 * The stream that came up.
	 * @return The stream that came up.
	 */
	public MediaDescription getStream() {
		return getOutbound();
	}

	/**
	 * The index of the stream that came up.
	 * @return The index of the stream that came up.
	 */
	public int getIndex() {
		return getPort();
	}

	/**
	 * The negotiated remote stream at this stream's position, or null.
	 * @return The negotiated remote stream.
	 */
	public MediaDescription getRemoteStream() {
		return getInbound();
	}

	void setStream(MediaDescription value) {
		setOutbound(value);
	}

	void setIndex(int value) {
		setPort(value);
	}

	void setRemoteStream(MediaDescription value) {
		setInbound(value);
	}
}
