/*
 * Mutable holder that the sender fills in before calling VirtualNetwork.send, which never sets
 * these fields itself. The data array is stored as given, not copied.
 */
package net.oblerex;

/**
 * A datagram on a virtual network: the data and the address and port of its sender.
 */
public class VirtualPacket
{
    private String address;
    private int port;
    private byte[] data;

    public String getAddress()
    {
        return this.address;
    }

    public int getPort()
    {
        return this.port;
    }

    public byte[] getData()
    {
        return this.data;
    }

    public void setAddress(String value)
    {
        this.address = value;
    }

    public void setPort(int value)
    {
        this.port = value;
    }

    public void setData(byte[] value)
    {
        this.data = value;
    }
}
