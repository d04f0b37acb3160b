package net.oblerex;

public abstract class SetupRoles
{
    public static String activeRole()
    {
        return "active";
    }

    public static String actpassRole()
    {
        return "actpass";
    }

    public static String passiveRole()
    {
        return "passive";
    }
}
