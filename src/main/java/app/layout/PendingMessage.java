/*
 * Holds queued bytes together with a long. ReliableChannelManager.sendData stores the send timeout
 * in that timestamp field, and handleOpenRequest passes it back to sendFrame as the timeout.
 */
package app.layout;

class PendingMessage
{
    private byte[] data;
    private long timestamp;

    /**
     * @return byte[]
     */
    public byte[] getData()
    {
        return this.data;
    }

    /**
     * @param data
     * @return void
     */
    public void setData(final byte[] data)
    {
        this.data = data;
    }

    public long getTimestamp()
    {
        return this.timestamp;
    }

    public void setTimestamp(final long timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * Initializes a new instance.
     */
    public PendingMessage(final long timestamp, final byte[] data)
    {
        this.setTimestamp(timestamp);
        this.setData(data);
    }
}
