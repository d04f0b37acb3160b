/*
 * Both fields are package-private with getters only, so code in app.welbevia fills them before
 * passing the args to the hook.
 */
package app.welbevia;

import app.json.Carrier;

/**
 * Given to the before-connection hook: the remote client, and whether this side makes the
 * offer (impolite: a remote client joined) or answers a received offer.
 */
public class BeforeConnectionArgs extends Carrier
{
    ClientInfo remoteClient;
    boolean impolite;

    public ClientInfo getRemoteClient()
    {
        return remoteClient;
    }

    public boolean isImpolite()
    {
        return impolite;
    }
}
