/*
 * Adapts JitterBuffer.compare to the untyped two-argument FirstResultGroup callback given to
 * ListSorter, casting both arguments to RtpPacket.
 */
package app.layout;

import codec.binary.FirstResultGroup;
import net.oblerex.Comparison;
import net.oblerex.RtpPacket;

class PacketComparator extends FirstResultGroup
{
    final JitterBuffer source;
    final JitterBuffer buffer;

    /**
     * Returns null instead of throwing if the buffer's compare fails.
     */
    public Comparison compare(RtpPacket a, RtpPacket b)
    {
        try
        {
            return buffer.compare(a, b);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    PacketComparator(JitterBuffer source, JitterBuffer buffer)
    {
        super();
        this.source = source;
        this.buffer = buffer;
    }

    @Override
    public Object firstResult(Object param1, Object param2)
    {
        return compare((RtpPacket)param1, (RtpPacket)param2);
    }
};
