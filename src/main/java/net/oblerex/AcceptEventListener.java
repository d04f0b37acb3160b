/*
 * Forwards accept events from the socket layer into an AcceptingAllocation's private handler
 * through the allocation's static bridge method.
 */
package net.oblerex;

import codec.binary.AcceptEvent;
import codec.binary.Callback2;

class AcceptEventListener extends Callback2
{
    final AcceptingAllocation owner;
    final AcceptingAllocation outer;
    
    AcceptEventListener(AcceptingAllocation outer, AcceptingAllocation owner)
    {
        this.outer = outer;
        this.owner = owner;
    }
    
    public void onAcceptEvent(AcceptEvent value)
    {
        try 
        {
        	AcceptingAllocation.handleAcceptEvent(owner, value);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * The cast runs before the try in onAcceptEvent, so a value that is not an AcceptEvent throws
     * ClassCastException to the caller, while exceptions from the handler are dropped.
     */
    @Override
    public void invoke(Object value)
    {
        onAcceptEvent((AcceptEvent)value);
    }

}
