/*
 * Stores the server address for a server-reflexive candidate and ties the candidate to its parent.
 * The parent's session is copied only when the parent is not null, so a null parent leaves the
 * session untouched here. Unlike RelayedCandidate, which records the component id under key 7,
 * this class uses key 100 and calls setConnectivity.
 */
package net.oblerex;

class ServerReflexiveCandidate extends AbstractCandidate
{
    private static byte reflexiveAttributeKey = 100;

    private InetEndpoint serverAddress;
    @Override
    public InetEndpoint getServerAddress()
    {
        return serverAddress;
    }

    public ServerReflexiveCandidate(String sequenceNumber, int priority, int gatheringFlags, String foundation, int componentId, AbstractCandidate parent, InetEndpoint serverAddress)
    {
        super(sequenceNumber, priority, gatheringFlags, foundation, componentId);

        setParent(parent);
        setServerAddress(serverAddress);

        if (parent != null)
        {
            setSession(parent.getSession());
            if (parent instanceof Processor)
            {
                Processor parentMessage = (Processor)parent;
                // A Processor parent gets this candidate as its peer, and its component id is
                // stored under key 100.
                parentMessage.setConnectivity(this);
                setProperty(reflexiveAttributeKey, parentMessage.getComponentId());
            }
        }
    }

    private void setServerAddress(InetEndpoint address)
    {
        serverAddress = address;
    }
}
