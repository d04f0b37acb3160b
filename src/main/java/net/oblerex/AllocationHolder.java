/*
 * Holds one BaseTransaction as its allocation on top of AttributeMap's stored values; the field is
 * null until setAllocation runs, and the setter does no checks.
 */
package net.oblerex;

import codec.binary.AttributeMap;

public class AllocationHolder extends AttributeMap
{
    private BaseTransaction allocation;
    public BaseTransaction getAllocation()
    {
        return this.allocation;
    }
    
    public AllocationHolder()
    {
    }

    public void setAllocation(BaseTransaction allocation)
    {
        this.allocation = allocation;
    }

}
