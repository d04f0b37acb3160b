/*
 * Forwards state events into an AcceptingAllocation through its static bridge method, where they
 * can restart accepting; any exception the handler throws is dropped.
 */
package net.oblerex;

import codec.binary.AcceptBase;
import codec.binary.Callback2;

class StateEventListener extends Callback2
{
    final AcceptingAllocation owner;
    final AcceptingAllocation outer;
    
    StateEventListener(AcceptingAllocation outer, AcceptingAllocation owner)
    {
        this.outer = outer;
        this.owner = owner;
    }
    
    public void onStateEvent(AcceptBase value)
    {
        try 
        {
            AcceptingAllocation.handleStateEvent(owner, value);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * The cast runs before the try, so a value that is not an AcceptBase throws ClassCastException
     * to the caller.
     */
    @Override
    public void invoke(Object value)
    {
        onStateEvent((AcceptBase)value);
    }

}
