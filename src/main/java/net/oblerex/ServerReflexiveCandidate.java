package net.oblerex;

/**
 * A server-reflexive candidate that stores only the server address. When a parent is given, it
 * takes the parent's session.
 */
class ServerReflexiveCandidate extends BaseMessage
{
    private static byte reflexiveAttributeKey = 100;

    private InetEndpoint serverAddress;
    @Override
    public InetEndpoint getServerAddress()
    {
        return serverAddress;
    }

    public ServerReflexiveCandidate(String sequenceNumber, int priority, int gatheringFlags, String foundation, int componentId, BaseMessage parent, InetEndpoint serverAddress)
    {
        super(sequenceNumber, priority, gatheringFlags, foundation, componentId);

        setParent(parent);
        setServerAddress(serverAddress);

        if (parent != null)
        {
            setSession(parent.getSession());
            if (parent instanceof ParentMessage)
            {
                ParentMessage parentMessage = (ParentMessage)parent;
                // A ParentMessage parent gets this candidate as its peer, and its component id is
                // stored under key 100.
                parentMessage.setPeerCandidate(this);
                putValue(reflexiveAttributeKey, parentMessage.getComponentId());
            }
        }
    }

    private void setServerAddress(InetEndpoint address)
    {
        serverAddress = address;
    }
}
