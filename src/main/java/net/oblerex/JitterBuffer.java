/*
 * Reorders packets by 16-bit sequence number with wraparound: addPacket rejects packets at or
 * behind the last one handed out, and pollPacket releases the earliest buffered packet. The
 * PacketBuffer is built with a JitterComparator that calls back into compare, so its order follows
 * sequenceDiff. lastSeq, gapPending and emptyPollCount are shared state between the two methods,
 * and a lone packet that follows a gap is held back for one poll before it is released.
 */
package net.oblerex;

import codec.binary.Log;

class JitterBuffer
{
    private int capacity;
    private String name;
    private PacketBuffer buffer = null;
    /**
     * -1 means no packet has been handed out yet, which turns off both the lateness check in
     * addPacket and the gap check in pollPacket.
     */
    private int lastSeq = -1;
    private int emptyPollCount = 0;
    private boolean gapPending = false;

    public boolean addPacket(SessionState packet)
    {
        // Example: with lastSeq 65534, a new seq 3 gives a diff of 5 and is accepted, while seq
        // 65534 again gives 0 and is rejected.
        if (lastSeq >= 0 && sequenceDiff(packet.getCandidate().getSequenceNumber(), lastSeq) <= 0)
        {
            Log.info("Jitter buffer ({0}) added too late.", new String[] { getName() });
            return false;
        }

        if (this.buffer.contains(packet))
        {
            Log.info("Jitter buffer ({0}) added duplicate.", new String[] { getName() });
            return true;
        }

        if (this.buffer.size() >= this.getCapacity())
        {
            // A full buffer is polled once and whatever that returns is discarded, to make room
            // for the new packet.
            this.pollPacket();
        }

        this.buffer.add(packet);

        return true;
    }

    public SessionState pollPacket()
    {
        SessionState earliestPacket = (SessionState)this.buffer.peek();

        if (earliestPacket == null)
        {
            this.emptyPollCount++;
            // Once consecutive empty polls exceed capacity, lastSeq resets to -1 so the next
            // packet is accepted whatever its sequence.
            if (this.emptyPollCount > this.getCapacity())
            {
                this.lastSeq = -1;
            }
            return null;
        }

        this.emptyPollCount = 0;

        // The mask wraps the count, so lastSeq 65535 expects 0.
        int expectedSeq = (this.lastSeq + 1) & 0xffff;
        int earliestSeq = earliestPacket.getCandidate().getSequenceNumber();

        boolean readyToSend = true;
        // With more than one packet buffered, the head is released even if it skips a number; a
        // lone out-of-order head waits one poll and goes out on the next.
        if (this.lastSeq >= 0 && earliestSeq != expectedSeq && this.buffer.size() <= 1)
        {
            if (this.gapPending)
            {
                this.gapPending = false;
            }
            else
            {
                readyToSend = false;
            }
        }

        if (readyToSend)
        {
            this.lastSeq = earliestSeq;
            return (SessionState)this.buffer.poll();
        }
        else
        {
            this.gapPending = true;
            return null;
        }
    }

    // Difference of two 16-bit sequence numbers, accounting for wraparound.
    static int sequenceDiff(int seq1, int seq2)
    {
        // The result lies in -32768..32768; for example seq1 2 and seq2 65530 give -65528, plus
        // 65536 is 8, so 2 counts as later.
        int result = seq1 - seq2;

        if (result < -32768)
        {
            result += 65536;
        }
        else if (result > 32768)
        {
            result -= 65536;
        }

        return result;
    }

    /**
     * Compares sequence numbers accounting for wraparound, so 0 sorts after 65535. A null x sorts
     * first even when y is also null.
     */
    static Comparison compare(SessionState x, SessionState y)
    {
        if (x == null)
        {
            return Comparison.Negative;
        }
        else if (y == null)
        {
            return Comparison.Positive;
        }
        else
        {
            int xt = x.getCandidate().getSequenceNumber();
            int yt = y.getCandidate().getSequenceNumber();

            if (sequenceDiff(xt, yt) < 0)
            {
                return Comparison.Negative;
            }
            else if (sequenceDiff(xt, yt) > 0)
            {
                return Comparison.Positive;
            }
            else
            {
                return Comparison.Equal;
            }
        }
    }

    private void setCapacity(int capacity)
    {
        this.capacity = capacity;
    }

    public int getCapacity()
    {
        return capacity;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public JitterBuffer(int capacity)
    {
        this.buffer = new PacketBuffer(new JitterComparator(this));
        this.setCapacity(capacity);
        this.setName("unknown");
    }
}
