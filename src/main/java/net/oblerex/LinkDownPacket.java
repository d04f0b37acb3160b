package net.oblerex;

/**
 * Represents a stream-down event.
 */
public class LinkDownPacket extends StateMessage {
	private MediaDescription stream;
	private int index;

	/**
	 * The stream that has went down.
	 * @return The stream that has went down.
	 */
	public MediaDescription getStream() {
		return this.stream;
	}

	/**
	 * The index of the stream that went down.
	 * @return The index of the stream that went down.
	 */
	public int getIndex() {
		return this.index;
	}

	/**
	 * The stream that has went down.
	 * @param value The stream that has went down.
	 */
	void setStream(MediaDescription value) {
		// Setters are package-private, so only this package fills the event. Until they are set,
		// stream is null and index is 0.
		this.stream = value;
	}

	/**
	 * The index of the stream that went down.
	 * @param value The index of the stream that went down.
	 */
	void setIndex(int value) {
		this.index = value;
	}
}
