/*
 * Holds a client id and a record map, both fixed by the constructor. The map is stored as passed,
 * not copied, so later changes by its owner show through getRecords.
 */
package app.welbevia;

import java.util.HashMap;

/**
 * A remote conference client: its client id (the link id) and its bound records.
 */
public class ClientInfo
{
    private final String clientId;
    private final HashMap records;

    public ClientInfo(String clientId, HashMap records)
    {
        this.clientId = clientId;
        this.records = records;
    }

    public String getClientId()
    {
        return clientId;
    }

    public HashMap getRecords()
    {
        return records;
    }
}
