/*
 * Holds chunk type codes one to eight as static integer fields, and a predicate that treats codes
 * 3, 4, 5 and 7 as control types.
 */
package net.oblerex;

 class ChunkTypes2
{
    
    public static boolean isControlType(int pt)
    {
        // Compares against literal codes, so reassigning the static fields below does not change
        // which types count as control.
        return (
            pt == 4
            || pt == 5
            || pt == 7
            || pt == 3
        );
    }
    
    public static int typeOne = 1;
    
    public static int typeThree = 3;
    
    public static int typeTwo = 2;
    
    public static int typeFour = 4;
    
    public static int typeEight = 8;
    
    public static int typeFive = 5;
    
    public static int typeSeven = 7;
    
    public static int typeSix = 6;
    
    public ChunkTypes2()
    {
    }
}
