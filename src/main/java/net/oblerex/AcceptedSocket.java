/*
 * Holds one accepted connection: the allocation it arrived through plus a stream endpoint, a
 * datagram endpoint, or both. Every field is set once in the constructor and is only read
 * afterwards.
 */
package net.oblerex;

import codec.binary.StreamEndpoint;

class AcceptedSocket {

    private SctpAssociation allocation;

    public SctpAssociation getAllocation()
    {
        return allocation;
    }

    private StreamEndpoint stream;

    public StreamEndpoint getStream()
    {
        return stream;
    }

    private DatagramEndpoint datagram;

    public DatagramEndpoint getDatagram()
    {
        return datagram;
    }

    private void setAllocation(SctpAssociation allocation)
    {
        this.allocation = allocation;
    }

    private void setStream(StreamEndpoint stream)
    {
        this.stream = stream;
    }

    private void setDatagram(DatagramEndpoint datagram)
    {
        this.datagram = datagram;
    }

    /**
     * Requires a non-null allocation and at least one non-null endpoint, checked in that order. A
     * failed check throws a plain Exception that leaves through rethrow unchanged. For example,
     * (allocation, null, null) fails with "socket cannot be null.".
     */
    public AcceptedSocket(SctpAssociation allocation, StreamEndpoint stream, DatagramEndpoint datagram)
    {
        try
        {
            if (allocation == null)
                throw new Exception("allocation cannot be null.");
            if (stream == null && datagram == null)
                throw new Exception("socket cannot be null.");
            setAllocation(allocation);
            setStream(stream);
            setDatagram(datagram);
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }
}
