/*
 * Carries a refresh outcome as an AttributeMap, with a settable remote endpoint field alongside
 * the map's values.
 */
package net.oblerex;

import codec.binary.AttributeMap;

/**
 * A refresh outcome: the address it concerns.
 */
class Notice extends AttributeMap
{
    private InetEndpoint remoteAddress;

    public InetEndpoint getRemoteAddress() { return remoteAddress; }
    public void setRemoteAddress(InetEndpoint value) { remoteAddress = value; }
}
