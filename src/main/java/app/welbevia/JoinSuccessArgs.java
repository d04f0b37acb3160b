/*
 * Adds the channel, subscribed channels and rejoin flag as package-private fields set by
 * app.welbevia code. The subscribed array is returned as stored, without copying.
 */
package app.welbevia;

import app.json.Carrier;

/**
 * Given to the join success callback: the conference channel, the channels subscribed and whether
 * it was a rejoin.
 */
public class JoinSuccessArgs extends Carrier
{
    String channel;
    String[] subscribedChannels;
    boolean rejoin;

    public String getConferenceChannel()
    {
        return channel;
    }

    public String[] getSubscribedChannels()
    {
        return subscribedChannels;
    }

    public boolean isRejoin()
    {
        return rejoin;
    }
}
