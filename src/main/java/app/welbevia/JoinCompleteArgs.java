/*
 * Adds only the rejoin flag, package-private, so code in app.welbevia sets it.
 */
package app.welbevia;

import app.json.Carrier;

/**
 * Given to the join complete callback, after success or failure.
 */
public class JoinCompleteArgs extends Carrier
{
    boolean rejoin;

    public boolean isRejoin()
    {
        return rejoin;
    }
}
