package net.oblerex;

/**
 * Represents a TURN connection from a peer to a relay address through the
 * TURN server. Packet contents are conveyed as payload content of the packet
 * object.
 */

public class PacketHandle
{
    private SctpAssociation session;
    private Message connection;
    
    /**
     * Gets the local endpoint address of the associated session.
     *
     * Null if no packet session is associated to this packet.
     */
    public InetEndpoint getLocalEndpoint()
    {
        // A handle may be built without a session; both endpoint getters then return null instead
        // of throwing.
        if (session == null) {
            return null;
        }
        return new InetEndpoint(session.getAddress(), session.getPort());
    }
    
    /**
     * Gets the payload of this packet.
     *
     * Null if no payload exists.
     */
    public byte[] getPayload()
    {
        // The payload is read from the connection's XOR-mapped-address attribute, the same slot
        // sendPayload fills with a ByteBlob.
        ByteBlob attrib = connection.getXorMappedAddressAttribute();
        if (attrib == null) {
            return null;
        }
        return attrib.getBytes();
    }
    
    /**
     * Gets the remote endpoint address, which is the address of the session's
     * peer.
     *
     * Null if no packet session is associated to this packet.
     */
    public InetEndpoint getRemoteEndpoint()
    {
        if (session == null) {
            return null;
        }
        // Builds a new InetEndpoint on each call from the session's peer, so later changes to the
        // peer show up in the result.
        return new InetEndpoint(session.getPeer().getAddress()
            , session.getPeer().getPort());
    }
    
    /**
     * Creates a new packet object.
     */
    PacketHandle(Message connection, SctpAssociation session)
    {
        // Package-private constructor; the connection must be non-null because getPayload and
        // sendPayload use it without a check.
        this.connection = connection;
        this.session = session;
    }
    
    /**
     * Sets the given payload on the packet message.
     */
    public void sendPayload(byte[] data)
    {
        // Adds a new attribute on every call; how repeated calls interact depends on
        // Message.addAttribute.
        connection.addAttribute(new ByteBlob(data));
    }
}
