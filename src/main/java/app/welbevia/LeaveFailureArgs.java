/*
 * Adds the conference channel to the error info, as a package-private field that app.welbevia code
 * sets.
 */
package app.welbevia;

import app.json.ErrorInfo;

/**
 * Given to the leave failure callback: the conference channel, the exception and the retry flag.
 */
public class LeaveFailureArgs extends ErrorInfo
{
    String channel;

    public String getConferenceChannel()
    {
        return channel;
    }
}
