/*
 * Holds one BaseTransaction as its permission on top of AttributeMap's stored values, with a plain
 * getter and a setter that does no checks.
 */
package net.oblerex;

import codec.binary.AttributeMap;

public class PermissionHolder extends AttributeMap
{
    private BaseTransaction permission;
    public BaseTransaction getPermission()
    {
        return this.permission;
    }
    
    public PermissionHolder()
    {
    }

    public void setPermission(BaseTransaction permission)
    {
        this.permission = permission;
    }

}
