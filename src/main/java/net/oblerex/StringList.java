/*
 * Ordered list of strings held in an untyped ArrayList that setAll replaces with a newly built
 * list. Lookups, removal and swaps work by index. A bad index is reported with -1 or false rather
 * than an exception.
 */
package net.oblerex;

import codec.binary.Asn1Cast;
import codec.binary.CollectionUtils;
import java.util.ArrayList;

public class StringList extends ConnectionBase
{
    private ArrayList items = new ArrayList();
    
    public int indexOfItem(String item)
    {
        for (int i = 0; i < CollectionUtils.size(this.items); i++)
        {
            // The comparison is null-safe, so a null item matches the first null entry. Only the
            // first match's index is returned.
            if (Asn1Cast.equalsNullSafe(CollectionUtils.asList(this.items).get(i), item))
            {
                return i;
            }
        }
     
        return -1;
    }
    
    public String[] toArray()
    {
        // A zero-length array lets toArray size the result itself, so each call returns a separate
        // array.
        String[] result = new String[0];

        return (String[])this.items.toArray(result);
    }

    public StringList(String[] items)
    {
        this();

        this.setAll(items);
    }
    
    /**
     * Kept private so instances come only from the array constructor, which always runs setAll.
     */
    private StringList()
    {
    }

    public boolean removeAt(int index)
    {
        if (index >= 0 && index < CollectionUtils.size(this.items))
        {
            CollectionUtils.removeAt(this.items, index);

            return true;
        }
        return false;
    }

    public void setAll(String[] items)
    {
        ArrayList newItems = new ArrayList();

        CollectionUtils.addAll(newItems, items);
        this.items = newItems;
    }
    
    /**
     * Both indexes must be in range, or nothing changes and false is returned. Equal indexes
     * return true and leave the list unchanged.
     */
    public boolean swap(int leftIndex, int rightIndex)
    {
        if (leftIndex >= 0 && leftIndex < CollectionUtils.size(this.items) && rightIndex >= 0 && rightIndex < CollectionUtils.size(this.items))
        {
            String temp = (String)CollectionUtils.asList(this.items).get(leftIndex);

            CollectionUtils.asList(this.items).set(leftIndex, CollectionUtils.asList(this.items).get(rightIndex));
            CollectionUtils.asList(this.items).set(rightIndex, temp);

            return true;
        }
        return false;
    }
}
