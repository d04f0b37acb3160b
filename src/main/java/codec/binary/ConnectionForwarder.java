/*
 * A callback that casts each value to ConnectionEvent and passes it to
 * ClientSocket.dispatchConnection for the client socket, discarding any exception the dispatch
 * throws.
 */
package codec.binary;

class ConnectionForwarder extends Callback2 {
    final ClientSocket client;
    final ClientSocket owner;
 
    ConnectionForwarder(ClientSocket owner, ClientSocket client) {
        super();
        this.owner = owner;
        this.client = client;
    }
 
    public void forward(ConnectionEvent data) {
        try {
            ClientSocket.dispatchConnection(client, data);
        } catch (Exception e) {
            // ignore.
        }
    }
 
    /**
     * An argument of another type throws ClassCastException here, outside forward's try.
     */
    public void invoke(Object value) {
        forward((ConnectionEvent)value);
    }
}
