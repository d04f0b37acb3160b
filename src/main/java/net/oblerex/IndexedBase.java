/*
 * Abstract base that holds one int component id, which is zero until set.
 */
package net.oblerex;

/**
 * Base of the transaction engines (MessageChannel, MessageBroker), whose results carry the engine
 * as their channel; holds the component id the engine serves.
 */
abstract class IndexedBase
{
    private int componentId;

    public int getComponentId()
    {
        return this.componentId;
    }

    public void setComponentId(int value)
    {
        this.componentId = value;
    }
}
