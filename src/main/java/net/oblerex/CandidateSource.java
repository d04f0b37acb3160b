/*
 * Describes one local address that host candidates can be gathered on. It tests whether another
 * address shares its subnet by comparing the leading prefix bits of both addresses' bytes. The
 * prefix length is unknown until setPrefixLength is called, and until then no address matches.
 */
package net.oblerex;

import codec.binary.LongFormatter;

/**
 * A local address that host candidates are gathered on: the IP address, the adapter (or subnet
 * mask) it was found with, and the adapter's preference for candidate priorities.
 */
class CandidateSource
{
    private String ipAddress;
    private String adapterName;
    private long adapterPreference;
    /**
     * -1 marks the subnet as unknown.
     */
    private int prefixLength = -1;

    public CandidateSource(String ipAddress, String adapterName, long adapterPreference)
    {
        this.ipAddress = ipAddress;
        this.adapterName = adapterName;
        this.adapterPreference = adapterPreference;
    }

    public String getIPAddress() { return ipAddress; }
    public String getAdapterName() { return adapterName; }
    public long getAdapterPreference() { return adapterPreference; }

    void setPrefixLength(int value) { this.prefixLength = value; }

    /**
     * Whether the address lies in this address's subnet; false when the subnet is unknown or the
     * families differ.
     */
    public boolean containsAddress(String address)
    {
        // Only the given address's family is checked here; a family mismatch is caught below by
        // the differing byte lengths.
        if (prefixLength < 0 || IpAddressParser.getAddressFamily(address).equals(AddressFamily.Unknown))
        {
            return false;
        }
        byte[] own = IpAddressParser.toBytes(ipAddress);
        byte[] other = IpAddressParser.toBytes(address);
        if (own.length != other.length)
        {
            return false;
        }
        // Bits are compared from the top bit of byte 0. With prefix 24 the first three bytes must
        // match. A prefix longer than the address stops at its bit count, and prefix 0 matches any
        // address of the same length.
        for (int bit = 0; bit < prefixLength && bit < own.length * 8; bit++)
        {
            // Bit 0 tests mask 0x80 and bit 7 tests 0x01, then bit 8 moves on to the next byte.
            int mask = 0x80 >> (bit % 8);
            if ((own[bit / 8] & mask) != (other[bit / 8] & mask))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString()
    {
        return ipAddress + " (" + adapterName + ", " + LongFormatter.format(adapterPreference) + ")";
    }
}
