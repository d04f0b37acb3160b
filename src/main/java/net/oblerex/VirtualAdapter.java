/*
 * Receives packets for one IP address. VirtualNetwork.send calls enqueue, and the owner polls
 * dequeue port by port. A single lock on the map guards both the map and every queue in it, so
 * senders and readers on different threads never touch a queue at the same time.
 */
package net.oblerex;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * A network adapter on a virtual network, with one IP address and a queue of received packets
 * per port.
 */
public class VirtualAdapter
{
    private final String ipAddress;
    private final VirtualNetwork network;
    private final HashMap<Integer, ArrayDeque<VirtualPacket>> queues = new HashMap<Integer, ArrayDeque<VirtualPacket>>();

    public VirtualAdapter(String ipAddress, VirtualNetwork network)
    {
        this.ipAddress = ipAddress;
        this.network = network;
        // Registering comes last, after both fields are set, because the network reads
        // getIpAddress when it routes a packet.
        network.addAdapter(this);
    }

    public String getIpAddress()
    {
        return this.ipAddress;
    }

    public VirtualNetwork getNetwork()
    {
        return this.network;
    }

    void enqueue(int port, VirtualPacket packet)
    {
        synchronized (this.queues)
        {
            ArrayDeque<VirtualPacket> queue = this.queues.get(port);
            // A queue is created on the first packet for its port. A port that has never received
            // anything has no entry, so dequeue returns null for it. Queues have no size limit.
            if (queue == null)
            {
                queue = new ArrayDeque<VirtualPacket>();
                this.queues.put(port, queue);
            }
            queue.add(packet);
        }
    }

    /**
     * The next packet received for the port, or null when there is none.
     */
    public VirtualPacket dequeue(int port)
    {
        synchronized (this.queues)
        {
            ArrayDeque<VirtualPacket> queue = this.queues.get(port);
            return queue == null ? null : queue.poll();
        }
    }
}
