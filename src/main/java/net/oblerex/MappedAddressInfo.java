/*
 * Carries a mapped address and port as a ClientResult; any code can read both, but only this
 * package can set them.
 */
package net.oblerex;

public class MappedAddressInfo extends ClientResult
{
    private String mappedAddress;
    private int mappedPort;

    public String getMappedAddress() { return this.mappedAddress; }
    void setMappedAddress(String value) { this.mappedAddress = value; }
    public int getMappedPort() { return this.mappedPort; }
    void setMappedPort(int value) { this.mappedPort = value; }
}
