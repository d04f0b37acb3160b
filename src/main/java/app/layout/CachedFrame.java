/*
 * Plain mutable record of one received video fragment: its payload bytes, partition-start and
 * marker flags, and an ordering value.
 */
package app.layout;

public class CachedFrame {
	private byte[] data;

	public byte[] getData() {
		return data;
	}

	public boolean isComplete() {
		return complete;
	}

	public boolean isLast() {
		return last;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	private boolean complete;
	private boolean last;
	/**
	 * FrameCache fills this from the RTP sequence number, so FrameGroup sorts fragments and checks
	 * for gaps by consecutive values.
	 */
	private long timestamp;

}
