/*
 * Immutable carrier of one received message for the conference receive callback. The constructor
 * fixes the channel, the payload as JSON text and as two byte arrays, and a binary flag; the
 * publisher is filled in afterwards by code in this package.
 */
package app.welbevia;

import app.json.Carrier;

/**
 * Given to the conference receive callback: a message on the conference channel, or one on the
 * client channel that is not signalling, with its publisher.
 */
public class MessageArgs extends Carrier
{
    private final String channel;
    private final String dataJson;
    private final byte[] data;
    private final byte[] dataBytes;
    private final boolean isBinary;
    /**
     * Package-private and not a constructor argument, so it stays null until code in this package
     * assigns it.
     */
    ClientInfo publisher;

    public MessageArgs(String channel, String dataJson, byte[] data, byte[] dataBytes, boolean isBinary)
    {
        this.channel = channel;
        this.dataJson = dataJson;
        this.data = data;
        this.dataBytes = dataBytes;
        this.isBinary = isBinary;
    }

    public String getChannel()
    {
        return channel;
    }

    public String getDataJson()
    {
        return dataJson;
    }

    public byte[] getData()
    {
        return data;
    }

    public byte[] getDataBytes()
    {
        return dataBytes;
    }

    public boolean getIsBinary()
    {
        return isBinary;
    }

    public ClientInfo getPublisher()
    {
        return publisher;
    }
}
