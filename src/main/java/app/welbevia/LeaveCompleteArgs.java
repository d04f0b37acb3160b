package app.welbevia;

import app.json.Carrier;

/**
 * Given to the leave complete callback, after success or failure.
 */
public class LeaveCompleteArgs extends Carrier
{
}
