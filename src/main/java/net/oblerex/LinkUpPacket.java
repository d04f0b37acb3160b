package net.oblerex;

/**
 * Represents a stream-up event.
 */
public class LinkUpPacket extends EmptyStateMessage {
	private MediaDescription stream;
	private int index;
	private MediaDescription remoteStream;

	/**
	 * The stream that came up.
	 * @return The stream that came up.
	 */
	public MediaDescription getStream() {
		return this.stream;
	}

	/**
	 * The index of the stream that came up.
	 * @return The index of the stream that came up.
	 */
	public int getIndex() {
		return this.index;
	}

	/**
	 * The negotiated remote stream at this stream's position, or null.
	 * @return The negotiated remote stream.
	 */
	public MediaDescription getRemoteStream() {
		return this.remoteStream;
	}

	void setStream(MediaDescription value) {
		this.stream = value;
	}

	void setIndex(int value) {
		this.index = value;
	}

	void setRemoteStream(MediaDescription value) {
		this.remoteStream = value;
	}
}
