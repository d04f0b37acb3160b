/*
 * Keeps a list of CandidatePair objects guarded by one private lock; add, remove and snapshot each
 * hold that lock only for the single list operation.
 */
package net.oblerex;

import java.util.ArrayList;

class SynchronizedItemList
{
    private ArrayList items = new ArrayList();
    private Object lock = new Object();

    public SynchronizedItemList()
    {
    }

    public void add(CandidatePair item)
    {
        synchronized (lock)
        {
            items.add(item);
        }
    }

    public boolean remove(CandidatePair item)
    {
        synchronized (lock)
        {
            // Removes only the first equal element, since add accepts duplicates.
            return items.remove(item);
        }
    }

    public CandidatePair[] snapshot()
    {
        synchronized (lock)
        {
            return (CandidatePair[])items.toArray(new CandidatePair[]{});
        }
    }

    /**
     * Loops over a copied array, so isActive runs without the lock held and concurrent adds or
     * removes do not disturb the loop.
     */
    public boolean hasActiveItem()
    {
        for (CandidatePair item : snapshot())
        {
            if (item.isActive())
            {
                return true;
            }
        }
        return false;
    }
}
