/*
 * Adds only the conference channel, package-private, so app.welbevia code sets it.
 */
package app.welbevia;

import app.json.Carrier;

/**
 * Given to the leave success callback: the conference channel.
 */
public class LeaveSuccessArgs extends Carrier
{
    String channel;

    public String getConferenceChannel()
    {
        return channel;
    }
}
