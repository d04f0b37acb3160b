package net.oblerex;

/**
 * Static accessors for the three setup role strings "active", "actpass" and "passive".
 */
public abstract class SetupRoles
{
    public static String getActive()
    {
        return "active";
    }

    public static String getActpass()
    {
        return "actpass";
    }

    public static String getPassive()
    {
        return "passive";
    }
}
