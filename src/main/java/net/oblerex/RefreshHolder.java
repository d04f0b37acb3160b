/*
 * Holds one BaseTransaction as its refresh on top of AttributeMap's stored values, with a plain
 * getter and an unchecked setter.
 */
package net.oblerex;

import codec.binary.AttributeMap;

public class RefreshHolder extends AttributeMap
{
    private BaseTransaction refresh;
    public BaseTransaction getRefresh()
    {
        return this.refresh;
    }
    
    public RefreshHolder()
    {
    }

    public void setRefresh(BaseTransaction refresh)
    {
        this.refresh = refresh;
    }

}
