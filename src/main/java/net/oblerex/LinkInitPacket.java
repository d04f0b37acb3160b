package net.oblerex;

/**
 * Represents a stream-init event.
 */
public class LinkInitPacket extends InitiatorMessage {
	private MediaDescription stream;
	private int index;

	/**
	 * The stream being initialized.
	 * @return The stream being initialized.
	 */
	public MediaDescription getStream() {
		return this.stream;
	}

	/**
	 * The index of the stream being initialized.
	 * @return The index of the stream being initialized.
	 */
	public int getIndex() {
		return this.index;
	}

	/**
	 * The stream being initialized.
	 * @param value The stream being initialized.
	 */
	void setStream(MediaDescription value) {
		// Setters are package-private, so only this package fills the event. Until they are set,
		// stream is null and index is 0.
		this.stream = value;
	}

	/**
	 * The index of the stream being initialized.
	 * @param value The index of the stream being initialized.
	 */
	void setIndex(int value) {
		this.index = value;
	}
}
