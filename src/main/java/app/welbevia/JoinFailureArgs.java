/*
 * Adds the conference channel and rejoin flag to the error info. Both are package-private, so code
 * in app.welbevia sets them; getConferenceChannel reads channel.
 */
package app.welbevia;

import app.json.ErrorInfo;

/**
 * Given to the join failure callback: the conference channel, whether it was a rejoin, the
 * exception and the retry flag (set it to join again).
 */
public class JoinFailureArgs extends ErrorInfo
{
    String channel;
    boolean rejoin;

    public String getConferenceChannel()
    {
        return channel;
    }

    public boolean isRejoin()
    {
        return rejoin;
    }
}
