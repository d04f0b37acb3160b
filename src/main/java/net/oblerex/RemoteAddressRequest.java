/*
 * Collects the inputs of a permission request: a fixed remote endpoint, a settable local endpoint
 * and three callbacks. Each of the settable parts is null until its setter runs, so whoever reads
 * them must check for null. The remote endpoint can only be given at construction, while the rest
 * may be set in any order before the request is used.
 */
package net.oblerex;

import codec.binary.AttributeMap;
import codec.binary.Callback2;

/**
 * Arguments of a CreatePermission request: the remote address the permission is for, the local
 * address, and the callbacks that hear how it went. Its values travel to the results.
 */
class RemoteAddressRequest extends AttributeMap
{
    private InetEndpoint remoteAddress;
    private InetEndpoint localAddress;
    private Callback2 onSuccess;
    private Callback2 onFailure;
    private Callback2 onError;

    /**
     * The remote endpoint has no setter, so a request for another address needs a new object.
     */
    public RemoteAddressRequest(InetEndpoint remoteAddress)
    {
        this.remoteAddress = remoteAddress;
    }

    public InetEndpoint getRemoteAddress() { return remoteAddress; }
    public InetEndpoint getLocalAddress() { return localAddress; }
    public void setLocalAddress(InetEndpoint value) { localAddress = value; }

    /**
     * Runs last on every outcome, with a RemoteAddressResult.
     */
    public Callback2 getOnSuccess() { return onSuccess; }
    public void setOnSuccess(Callback2 value) { onSuccess = value; }

    /**
     * Runs when the permission could not be created, with a RemoteAddressErrorResult.
     */
    public Callback2 getOnFailure() { return onFailure; }
    public void setOnFailure(Callback2 value) { onFailure = value; }

    /**
     * Runs when the permission was created, with a RemoteAddressHolder.
     */
    public Callback2 getOnError() { return onError; }
    public void setOnError(Callback2 value) { onError = value; }
}
