/*
 * Static accessors for fixed strings: emptyStringA, emptyStringB and emptyStringD return an empty
 * string, while rrCode and tiasCode return "RR" and "TIAS".
 */
package net.oblerex;

public abstract class StringLiterals {

    public static String emptyStringA()
    {
        return "";
    }

    public static String emptyStringB()
    {
        return "";
    }

    public static String rrCode()
    {
        return "RR";
    }

    public static String emptyStringD()
    {
        return "";
    }

    public static String tiasCode()
    {
        return "TIAS";
    }

}
