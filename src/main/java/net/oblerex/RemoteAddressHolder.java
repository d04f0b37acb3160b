/*
 * Carries the remote and local endpoints of a permission outcome alongside whatever the inherited
 * AttributeMap holds. Both endpoints stay null until their setters run.
 */
package net.oblerex;

import codec.binary.AttributeMap;

/**
 * A permission outcome: the remote and local address it was for, and the request's values.
 */
class RemoteAddressHolder extends AttributeMap
{
    private InetEndpoint remoteAddress;
    private InetEndpoint localAddress;

    public InetEndpoint getRemoteAddress() { return remoteAddress; }
    public void setRemoteAddress(InetEndpoint value) { remoteAddress = value; }
    public InetEndpoint getLocalAddress() { return localAddress; }
    public void setLocalAddress(InetEndpoint value) { localAddress = value; }
}
