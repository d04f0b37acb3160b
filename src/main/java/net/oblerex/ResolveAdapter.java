/*
 * Adapts a two-argument lookup to MediaTransport.findStream on the owner. A caller holding only a
 * FirstResultGroup can then look up by address and port.
 */
package net.oblerex;

import codec.binary.FirstResultGroup;

class ResolveAdapter
    extends FirstResultGroup
{
    final MediaTransport owner;
    final MediaTransport source;

    ResolveAdapter(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }

    /**
     * Finds the local candidate of the owner's pairs at the given address (String) and port
     * (Integer).
     */
    @Override
    public Object firstResult(Object data0, Object data1)
    {
        // A null port makes unboxing throw NullPointerException, and a wrong argument type throws
        // ClassCastException; neither is caught here.
        return owner.findStream((String) data0, ((Integer) data1).intValue());
    }
}
