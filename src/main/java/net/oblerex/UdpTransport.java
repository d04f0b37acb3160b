/*
 * A TransportBase with its protocol fixed to "udp", forwarding endpoint, port and transport name
 * unchanged.
 */
package net.oblerex;

public class UdpTransport extends TransportBase
{
    public static String udpProtocol()
    {
        return "udp";
    }

    public UdpTransport(String endpoint, int port, String transportName)
    {
        super(endpoint, port, udpProtocol(), transportName);
    }
}
