/*
 * Returns the check's settings together with its outcome. Getters are public for callers, and the
 * setters are package-visible, so only code in this package fills the object in. Every field stays
 * null or 0 until set.
 */
package net.oblerex;

/**
 * The check's settings, handed back with its outcome.
 */
public class ClientResult
{
    private String serverHost;
    private int serverPort;
    private String username;
    private String password;
    private String realm;
    private int timeouts;
    /**
     * Extra attributes sent with the check; both accessors are visible only inside the package.
     */
    private StunAttribute[] extras;

    public String getServerHost() { return this.serverHost; }
    void setServerHost(String value) { this.serverHost = value; }
    public int getServerPort() { return this.serverPort; }
    void setServerPort(int value) { this.serverPort = value; }
    public String getUsername() { return this.username; }
    void setUsername(String value) { this.username = value; }
    public String getPassword() { return this.password; }
    void setPassword(String value) { this.password = value; }
    public String getRealm() { return this.realm; }
    void setRealm(String value) { this.realm = value; }
    public int getTimeouts() { return this.timeouts; }
    void setTimeouts(int value) { this.timeouts = value; }
    StunAttribute[] getExtras() { return this.extras; }
    void setExtras(StunAttribute[] value) { this.extras = value; }
}
