package net.oblerex;

/**
 * Static accessors that return the fixed int values 1, 2, 5 and 6; instances hold no state.
 */
class NumericConstants
{
    public static int valueTwo()
    {
        return 2;
    }

    public static int valueOne()
    {
        return 1;
    }

    public static int valueSix()
    {
        return 6;
    }

    public static int valueFive()
    {
        return 5;
    }

    public NumericConstants()
    {
    }
}
