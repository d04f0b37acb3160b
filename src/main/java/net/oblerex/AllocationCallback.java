/*
 * Forwards any callback value to SctpAssociation.handleCallback for the target association,
 * catching and dropping any exception the handler throws.
 */
package net.oblerex;

import codec.binary.Callback2;

class AllocationCallback extends Callback2
{
    final SctpAssociation owner;
    final SctpAssociation target;
    
    AllocationCallback(SctpAssociation owner, SctpAssociation target)
    {
        this.owner = owner;
        this.target = target;
    }
    
    @Override
    public void invoke(Object value)
    {
        try 
        {
        	SctpAssociation.handleCallback(target, value);
        }
        catch(Exception ex)
        {
        }
    }

}
