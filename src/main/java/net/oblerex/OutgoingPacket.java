/*
 * Bundles an allocation, a remote address and a data payload. All three are checked once at
 * construction and only read afterwards.
 */
package net.oblerex;

class OutgoingPacket
{
    private SctpAssociation allocation;

    public SctpAssociation getAllocation()
    {
        return allocation;
    }

    private byte[] data;

    public byte[] getData()
    {
        return data;
    }

    private InetEndpoint remoteAddress;

    public InetEndpoint getRemoteAddress()
    {
        return remoteAddress;
    }

    
    private void setAllocation(SctpAssociation allocation)
    {
        this.allocation = allocation;
    }

    
    /**
     * Stores the array by reference, so later changes by the caller show through getData.
     */
    private void setData(byte[] data)
    {
        this.data = data;
    }

    
    private void setRemoteAddress(InetEndpoint remoteAddress)
    {
        this.remoteAddress = remoteAddress;
    }

    
    /**
     * Each argument must be non-null. The checks run in the order allocation, remoteAddress, data,
     * so the first null is the one reported, and the plain Exception leaves unchanged through
     * rethrow.
     */
    public OutgoingPacket(SctpAssociation allocation, InetEndpoint remoteAddress, byte[] data)
    {
        try
        {
            if (allocation == null)
                throw new Exception("allocation cannot be null.");
            if (remoteAddress == null)
                throw new Exception("remoteAddress cannot be null.");
            if (data == null)
                throw new Exception("data cannot be null.");
            setAllocation(allocation);
            setRemoteAddress(remoteAddress);
            setData(data);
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
