/*
 * Adapters add themselves when they are built; send scans the list under its lock and hands the
 * packet to every adapter whose address matches.
 */
package net.oblerex;

import java.util.ArrayList;

/**
 * In-process network joining virtual adapters: a packet sent to an IP address lands in the
 * queue of the adapter with that address, for the target port. Packets to an unknown address
 * are dropped.
 */
public class VirtualNetwork
{
    private final ArrayList<VirtualAdapter> adapters = new ArrayList<VirtualAdapter>();

    void addAdapter(VirtualAdapter adapter)
    {
        synchronized (this.adapters)
        {
            this.adapters.add(adapter);
        }
    }

    public void send(VirtualPacket packet, String address, int port)
    {
        // This holds the list lock while taking each adapter's queue lock, but dequeue takes only
        // the queue lock, so the two locks are never taken in reverse order. If two adapters share
        // an address, both receive the same packet object.
        synchronized (this.adapters)
        {
            for (VirtualAdapter adapter : this.adapters)
            {
                if (adapter.getIpAddress().equals(address))
                {
                    adapter.enqueue(port, packet);
                }
            }
        }
    }
}
