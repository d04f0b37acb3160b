/*
 * Builds a ClientInfo from a connection's label and its value cast to a HashMap.
 */
package app.welbevia;

import net.oblerex.ConnectionBase;

import java.util.HashMap;

public abstract class SessionFactory
{
    public static ClientInfo create(ConnectionBase carrier)
    {
        return new ClientInfo(carrier.getLabel(), (HashMap)carrier.getValue());
    }
}
