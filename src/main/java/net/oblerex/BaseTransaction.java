/*
 * Abstract base for named transactions that keep two composite callback chains, one fired by
 * onAllocate with a PeerEndpoint and one by onPermission with an ErrorResponse, next to four
 * abstract handlers that subclasses must supply. Package code adds or removes listeners through
 * the add and remove methods, which fold each callback into or out of the stored chain with
 * CompositeOps. The on methods then invoke whatever chain is present. The name is fixed at
 * construction because its setter is private.
 */
package net.oblerex;

import codec.binary.AttributeMap;
import codec.binary.Callback2;
import codec.binary.CompositeOps;

public abstract class BaseTransaction extends AttributeMap
{
    private String name;
    public String getName()
    {
        return this.name;
    }
    
    private Callback2 allocateHandler;
    public void onAllocate(PeerEndpoint peerEndpoint)
    {
        // Reads the chain into a local once, so the null check and the invoke use the same value
        // even if a remove runs in between; with no listener added the call does nothing.
        Callback2 allocateHandler = this.allocateHandler;
        if (allocateHandler != null)
            allocateHandler.invoke(peerEndpoint);
        return;
    }

    private Callback2 permissionHandler;
    public void onPermission(ErrorResponse errorResponse)
    {
        Callback2 permissionHandler = this.permissionHandler;
        if (permissionHandler != null)
            permissionHandler.invoke(errorResponse);
        return;
    }

    Callback2 addAllocateHandler(Callback2 allocateHandler)
    {
        // Merges the new callback into the existing chain and returns the argument itself, so the
        // caller can keep it and later pass it to removeAllocateHandler.
        this.allocateHandler = (Callback2)CompositeOps.merge(this.allocateHandler, allocateHandler);
        return allocateHandler;
    }

    Callback2 addPermissionHandler(Callback2 permissionHandler)
    {
        this.permissionHandler = (Callback2)CompositeOps.merge(this.permissionHandler, permissionHandler);
        return permissionHandler;
    }

    void removeAllocateHandler(Callback2 allocateHandler)
    {
        // Splits the given callback back out of the chain; pass the same instance that add
        // returned.
        this.allocateHandler = (Callback2)CompositeOps.split(this.allocateHandler, allocateHandler);
        return;
    }

    void removePermissionHandler(Callback2 permissionHandler)
    {
        this.permissionHandler = (Callback2)CompositeOps.split(this.permissionHandler, permissionHandler);
        return;
    }

    public abstract void handleRefresh(AttributeEntry attributeEntry);

    public abstract void handleCreatePermission(PropertyEntry propertyEntry);

    private void setName(String name)
    {
        this.name = name;
    }

    public BaseTransaction(String name)
    {
        setName(name);
    }

    public abstract void handleTransactionResult(TransactionCallbacks transactionCallbacks);

    public abstract void handleFailure(ResponseCallbacks responseCallbacks);

}
