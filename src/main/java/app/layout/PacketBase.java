/*
 * Only holds the number; set and get do no masking or range check, so 65536 comes back as 65536.
 */
package app.layout;

/**
 * Base of the packets the FEC coder (BufferSizes) passes around: an RTP sequence number. The value
 * is kept as set; readers take its low 16 bits.
 */
public abstract class PacketBase {
	private int sequenceNumber;

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
}
