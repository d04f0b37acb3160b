/*
 * Holds one message's bytes together with a timeout, a completion flag and the SCTP payload
 * protocol id, all set through plain setters that do no checks.
 */
package net.oblerex;

/**
 * Class Handle.
 */
public class Handle  {
        

	/**
	 * Gets the data.
	 */
	private byte[] data;
	/**
	 * Returns the same array the constructor or setData received; nothing here copies it, so
	 * changes made by either side are shared.
	 */
	public byte[] getData() { return data; }

	/**
	 * Gets the timeout.
	 */
	private long timeout;
	public long getTimeout() { return timeout; }

	/**
	 * Gets a value indicating whether this instance is complete.
	 */
	private boolean complete;
	public boolean isComplete() { return complete; }


	/**
	 * Initializes a new instance of the Handle class.
	 */
	public Handle(byte[] data) {
		setData(data);
	}

	/**
	 * Sets the data.
	 */
	public void setData(byte[] value) { data = value; }

	/**
	 * Sets the timeout.
	 */
	public void setTimeout(long value) { timeout = value; }

	/**
	 * Sets a value indicating whether this instance is complete.
	 */
	public void setComplete(boolean value) { complete = value; }



	



	/**
	 * The SCTP payload protocol id the message is sent with.
	 */
	private long payloadType;
	public long getPayloadType() { return payloadType; }
	public void setPayloadType(long value) { payloadType = value; }
}
