/*
 * Converts IP literal text to and from raw bytes through java.net.InetAddress, classifies text as
 * IPv4, IPv6 or Unknown, and lists the addresses of interfaces that are up. toBytes runs
 * getAddressFamily first, so only text that looks like an IP literal reaches
 * InetAddress.getByName. Both interface listers pass every address through toAddress, so they
 * return the same text form.
 */
package net.oblerex;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

/**
 * IP address text and bytes, address families, and the addresses of the local interfaces. Only IP
 * literals are accepted; names are never looked up.
 */
class IpAddressParser
{
    /**
     * 4 or 16 bytes to text; IPv6 comes back without a zone.
     */
    public static String toAddress(byte[] bytes)
    {
        try
        {
            // getByAddress throws for any length other than 4 or 16, which surfaces as
            // IllegalArgumentException; an IPv6 host address may carry a %scope suffix, which is
            // cut off below.
            String text = InetAddress.getByAddress(bytes).getHostAddress();
            int zone = text.indexOf('%');
            return zone < 0 ? text : text.substring(0, zone);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Text to 4 or 16 bytes; throws for anything that is not an IP literal.
     */
    public static byte[] toBytes(String address)
    {
        // Checked first so that names never reach getByName, which would otherwise try a lookup.
        AddressFamily family = getAddressFamily(address);
        if (family.equals(AddressFamily.Unknown))
            throw new IllegalArgumentException("Not an IP address: " + address);
        try
        {
            // Brackets and zone are removed first; text that passes the family test but is not a
            // valid literal makes getByName throw, which is reported as IllegalArgumentException.
            return InetAddress.getByName(strip(address)).getAddress();
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    public static AddressFamily getAddressFamily(String address)
    {
        // Null gives Unknown rather than an exception, so isIpAddress and the helpers built on it
        // accept null.
        if (address == null)
            return AddressFamily.Unknown;
        String text = strip(address);
        if (text.matches("(\\d{1,3})(\\.\\d{1,3}){3}"))
        {
            for (String part : text.split("\\."))
                if (Integer.parseInt(part) > 255)
                    return AddressFamily.Unknown;
            return AddressFamily.IPv4;
        }
        if (text.indexOf(':') >= 0 && text.matches("[0-9a-fA-F:.]+"))
            return AddressFamily.IPv6;
        return AddressFamily.Unknown;
    }

    /**
     * The addresses of the family on every interface that is up, loopback included; empty when
     * none can be read.
     */
    public static String[] getInterfaceAddresses(AddressFamily family)
    {
        ArrayList<String> addresses = new ArrayList<>();
        try
        {
            // Interfaces are visited in the order NetworkInterface lists them.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                // Interfaces that are down are skipped; loopback is kept.
                if (!ni.isUp())
                    continue;
                for (InetAddress ip : Collections.list(ni.getInetAddresses()))
                {
                    // Only addresses of the requested family are kept; any other family value,
                    // such as Unknown, matches nothing and gives an empty result.
                    if ((family.equals(AddressFamily.IPv4) && ip instanceof Inet4Address) || (family.equals(AddressFamily.IPv6) && ip instanceof Inet6Address))
                        addresses.add(toAddress(ip.getAddress()));
                }
            }
        }
        catch (Exception e)
        {
            // Any failure is logged, and the addresses gathered so far are returned instead of an
            // exception.
            codec.binary.Log.error("Could not read the local interface addresses.", e);
        }
        return addresses.toArray(new String[0]);
    }

    /**
     * The addresses of the family on every interface that is up, as candidate sources named by
     * their interface and carrying the subnet prefix. Earlier interfaces get a higher preference.
     */
    public static CandidateSource[] getInterfaces(AddressFamily family)
    {
        ArrayList<CandidateSource> sources = new ArrayList<>();
        try
        {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                if (!ni.isUp())
                    continue;
                for (java.net.InterfaceAddress ia : ni.getInterfaceAddresses())
                {
                    InetAddress ip = ia.getAddress();
                    if ((family.equals(AddressFamily.IPv4) && ip instanceof Inet4Address) || (family.equals(AddressFamily.IPv6) && ip instanceof Inet6Address))
                    {
                        // The preference falls by one for each address added across all
                        // interfaces: the first gets 65535, the second 65534, and so on.
                        CandidateSource source = new CandidateSource(toAddress(ip.getAddress()), ni.getName(), 65535 - sources.size());
                        // The prefix length comes from the same InterfaceAddress entry, for
                        // example 24 for a /24 IPv4 subnet.
                        source.setPrefixLength(ia.getNetworkPrefixLength());
                        sources.add(source);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // As above, a failure ends the walk and returns what was collected.
            codec.binary.Log.error("Could not read the local interface addresses.", e);
        }
        return sources.toArray(new CandidateSource[0]);
    }

    // Drops IPv6 brackets and zone.
    private static String strip(String address)
    {
        // Surrounding spaces go first, then brackets (only when both are present), then everything
        // from % on; for example, [fe80::1%eth0] gives fe80::1.
        String text = address.trim();
        if (text.startsWith("[") && text.endsWith("]"))
            text = text.substring(1, text.length() - 1);
        int zone = text.indexOf('%');
        return zone < 0 ? text : text.substring(0, zone);
    }
}
