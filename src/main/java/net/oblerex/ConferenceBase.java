/*
 * Holds a conference's configuration as plain properties plus a map of caller-defined values. The
 * server arrays are parallel, one entry per server in serverUrls order. They are stored and
 * returned by reference, so later changes to an array show through. Only the state map is locked;
 * the other properties are plain fields.
 */
package net.oblerex;

/**
 * The configuration of a conference (Conference): the STUN/TURN servers with their credentials and
 * the streams every link of the conference offers, plus a value handed to its events as their
 * session.
 */
public abstract class ConferenceBase
{
    private Object session;
    private String[] serverUrls;
    private String[] serverUsernames;
    private String[] serverPasswords;
    private String[] serverCredentials;
    private MediaDescription[] mediaDescriptions;

    public Object getSession()
    {
        return this.session;
    }

    public void setSession(Object value)
    {
        this.session = value;
    }

    public String[] getServerUrls()
    {
        return this.serverUrls;
    }

    public void setServerUrls(String[] value)
    {
        this.serverUrls = value;
    }

    public String[] getServerUsernames()
    {
        return this.serverUsernames;
    }

    public void setServerUsernames(String[] value)
    {
        this.serverUsernames = value;
    }

    public String[] getServerPasswords()
    {
        return this.serverPasswords;
    }

    public void setServerPasswords(String[] value)
    {
        this.serverPasswords = value;
    }

    /**
     * The relay realm of each server, in server order.
     */
    public String[] getServerCredentials()
    {
        return this.serverCredentials;
    }

    public void setServerCredentials(String[] value)
    {
        this.serverCredentials = value;
    }

    /**
     * The streams each new link is initialized with.
     */
    public MediaDescription[] getOptions()
    {
        return this.mediaDescriptions;
    }

    public void setMediaDescriptions(MediaDescription[] value)
    {
        this.mediaDescriptions = value;
    }

    /**
     * Each access locks the map itself, so concurrent get, set and remove calls do not interleave
     * on it.
     */
    private final java.util.HashMap<String, Object> state = new java.util.HashMap<String, Object>();

    /**
     * Values that callers keep on the conference under their own keys.
     */
    public Object getState(String key)
    {
        synchronized (this.state)
        {
            // Returns null both for a missing key and for a key stored with a null value.
            return this.state.get(key);
        }
    }

    public void setState(String key, Object value)
    {
        synchronized (this.state)
        {
            // Putting an existing key replaces its value.
            this.state.put(key, value);
        }
    }

    public void removeState(String key)
    {
        synchronized (this.state)
        {
            this.state.remove(key);
        }
    }
}
