/*
 * Keeps packets as a queue ordered by a comparer. add appends and then re-sorts the whole list,
 * peek and poll read or remove the head, and contains looks for an entry the comparer calls equal.
 */
package net.oblerex;

import codec.binary.Asn1Cast;
import codec.binary.CollectionUtils;
import codec.binary.FirstResultGroup;
import java.util.ArrayList;

/**
 * Packets held in the comparer's order, earliest first; a packet that the comparer ranks Equal
 * to a held one counts as held.
 */
class PacketBuffer
{
    private ArrayList packets = new ArrayList();
    private FirstResultGroup comparer;

    PacketBuffer(FirstResultGroup comparer)
    {
        this.comparer = comparer;
    }

    public int size()
    {
        return CollectionUtils.count(packets);
    }

    public boolean contains(Object packet)
    {
        for (Object held : packets)
        {
            // Equality is decided by the comparer's result, not by equals on the packets.
            if (Asn1Cast.equalsNullSafe(comparer.firstResult(held, packet), Comparison.Equal))
            {
                return true;
            }
        }
        return false;
    }

    public void add(Object packet)
    {
        packets.add(packet);
        // Re-sorting after every add keeps the earliest packet at index 0, which peek and poll
        // rely on.
        ListSorter.sort(packets, comparer);
    }

    public Object peek()
    {
        // An empty buffer gives null instead of throwing.
        return size() == 0 ? null : packets.get(0);
    }

    public Object poll()
    {
        return size() == 0 ? null : packets.remove(0);
    }
}
