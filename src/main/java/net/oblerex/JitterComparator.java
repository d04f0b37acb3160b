/*
 * Orders the jitter buffer: firstResult casts both arguments to SessionState and delegates to
 * JitterBuffer.compare, returning null instead of a Comparison if that call throws.
 */
package net.oblerex;

import codec.binary.FirstResultGroup;

class JitterComparator extends FirstResultGroup
{
    final JitterBuffer owner;

    JitterComparator(JitterBuffer owner)
    {
        this.owner = owner;
    }

    public Comparison compare(SessionState x, SessionState y)
    {
        try
        {
            return JitterBuffer.compare(x, y);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public Object firstResult(Object x, Object y)
    {
        return compare((SessionState)x, (SessionState)y);
    }
}
