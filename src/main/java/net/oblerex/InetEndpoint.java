/*
 * Host and port value, plus static helpers that classify and canonicalize address text through
 * IpAddressParser and java.net.InetAddress.
 */
package net.oblerex;

import java.net.InetAddress;

/**
 * A host (IP address or name) and a port.
 */
public class InetEndpoint
{
    private String host;
    private int port;

    public InetEndpoint(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    /**
     * getHost, getIPAddress and getAddress all return the same stored text, which may be a name
     * rather than an IP.
     */
    public String getHost()
    {
        return this.host;
    }

    public String getIPAddress()
    {
        return this.host;
    }

    public String getAddress()
    {
        return this.host;
    }

    public int getPort()
    {
        return this.port;
    }

    /**
     * An IP literal comes back in its canonical text form (IPv6 without brackets or zone); any
     * other text is returned unchanged.
     */
    public static String normalize(String address)
    {
        if (!isIpAddress(address))
            return address;
        // Going through bytes gives one spelling per address; for example, [::1] becomes
        // 0:0:0:0:0:0:0:1.
        return IpAddressParser.toAddress(IpAddressParser.toBytes(address));
    }

    public static boolean isIpAddress(String address)
    {
        // Null and names give Unknown, so the result is false.
        return !IpAddressParser.getAddressFamily(address).equals(AddressFamily.Unknown);
    }

    public static boolean isAnyAddress(String address)
    {
        return isIpAddress(address) && literal(address).isAnyLocalAddress();
    }

    /**
     * Site-local (10/8, 172.16/12, 192.168/16), link-local and loopback addresses.
     */
    public static boolean isPrivateAddress(String address)
    {
        // Names are never counted as private, because they are not resolved.
        if (!isIpAddress(address))
            return false;
        InetAddress ip = literal(address);
        return ip.isSiteLocalAddress() || ip.isLinkLocalAddress() || ip.isLoopbackAddress();
    }

    private static InetAddress literal(String address)
    {
        try
        {
            // Text that passes the loose family test but does not convert, such as a bare run of
            // colons, throws IllegalArgumentException instead of giving false.
            return InetAddress.getByAddress(IpAddressParser.toBytes(address));
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * True when the password given for the username is the stored one.
     */
    public static boolean verifyPassword(String username, String password, String storedPassword)
    {
        // A null password never matches, even against a null stored one.
        return password != null && password.equals(storedPassword);
    }

    @Override
    public String toString()
    {
        return codec.binary.Messages.format("{0}:{1}", (Object) this.host, (Object) codec.binary.IntegerFormatter.format(this.port));
    }
}
