/*
 * Forwards data events into an AcceptingAllocation through its static bridge method, dropping any
 * exception the handler throws.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.DataEvent;

class DataEventListener extends Callback2
{
    final AcceptingAllocation owner;
    final AcceptingAllocation outer;
    
    DataEventListener(AcceptingAllocation outer, AcceptingAllocation owner)
    {
        this.outer = outer;
        this.owner = owner;
    }
    
    public void onDataEvent(DataEvent value)
    {
        try 
        {
            AcceptingAllocation.handleDataEvent(owner, value);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * The cast runs before the try, so a value that is not a DataEvent throws ClassCastException
     * to the caller.
     */
    @Override
    public void invoke(Object value)
    {
        onDataEvent((DataEvent)value);
    }

}
