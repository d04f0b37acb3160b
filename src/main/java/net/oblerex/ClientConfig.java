/*
 * Carries the settings for a public-address check. The STUN server host and port are fixed at
 * construction; username, password, realm, interface family, timeout and the two outcome callbacks
 * can be set afterwards. The defaults are IPv4 interfaces and a 5000 ms timeout, and the
 * credentials and callbacks stay null unless set.
 */
package net.oblerex;

import codec.binary.Callback2;

/**
 * What PublicAddressFinder needs: the STUN server, optional long-term credentials, the address
 * family of the local interfaces to check from, the check timeout and the two outcome callbacks.
 */
public class ClientConfig
{
    private String serverHost;
    private int serverPort;
    private String username;
    private String password;
    private String realm;
    /**
     * IPv4 unless changed; the setter is visible only inside the package.
     */
    private AddressFamily interfaces = AddressFamily.IPv4;
    private int timeouts = 5000;
    private StunAttribute[] extraAttributes;
    private Callback2 successCallback;
    private Callback2 errorCallback;

    public ClientConfig(String serverHost, int serverPort)
    {
        this.serverHost = serverHost;
        this.serverPort = serverPort;
    }

    public String getServerHost() { return this.serverHost; }
    public int getServerPort() { return this.serverPort; }
    public String getUsername() { return this.username; }
    public void setUsername(String value) { this.username = value; }
    public String getPassword() { return this.password; }
    public void setPassword(String value) { this.password = value; }
    public String getRealm() { return this.realm; }
    public void setRealm(String value) { this.realm = value; }
    AddressFamily getInterfaces() { return this.interfaces; }
    void setInterfaces(AddressFamily value) { this.interfaces = value; }
    /** Milliseconds a check waits for its response. */
    public int getTimeouts() { return this.timeouts; }
    /**
     * No range check is made here; the value is stored as given.
     */
    public void setTimeouts(int value) { this.timeouts = value; }
    StunAttribute[] getExtraAttributes() { return this.extraAttributes; }
    /** Invoked with a MappedAddressInfo. */
    public Callback2 getSuccessCallback() { return this.successCallback; }
    public void setSuccessCallback(Callback2 value) { this.successCallback = value; }
    /** Invoked with an ErrorInfo. */
    public Callback2 getErrorCallback() { return this.errorCallback; }
    public void setErrorCallback(Callback2 value) { this.errorCallback = value; }
}
