/*
 * Bundles three optional Callback2 slots, for allocate, permission and error, as received by
 * BaseTransaction.handleFailure; it only stores them, and any slot may stay null.
 */
package net.oblerex;

import codec.binary.AttributeMap;
import codec.binary.Callback2;

public class ResponseCallbacks extends AttributeMap
{
    private Callback2 allocateCallback;
    public Callback2 getAllocateCallback()
    {
        return this.allocateCallback;
    }
    
    private Callback2 errorCallback;
    public Callback2 getErrorCallback()
    {
        return this.errorCallback;
    }
    
    private Callback2 permissionCallback;
    public Callback2 getPermissionCallback()
    {
        return this.permissionCallback;
    }
    
    public ResponseCallbacks()
    {
    }

    public void setAllocateCallback(Callback2 allocateCallback)
    {
        this.allocateCallback = allocateCallback;
    }

    public void setPermissionCallback(Callback2 permissionCallback)
    {
        this.permissionCallback = permissionCallback;
    }

    public void setErrorCallback(Callback2 errorCallback)
    {
        this.errorCallback = errorCallback;
    }

}
