/*
 * A callback that casts each value to ReceivedEvent and passes it to ClientSocket.dispatchReceived
 * for the client socket, discarding any exception the dispatch throws.
 */
package codec.binary;

class ReceivedForwarder extends Callback2 {
    final ClientSocket client;
    final ClientSocket owner;
 
    ReceivedForwarder(ClientSocket owner, ClientSocket client) {
        super();
        this.owner = owner;
        this.client = client;
    }
 
    public void forward(ReceivedEvent data) {
        try {
            ClientSocket.dispatchReceived(client, data);
        } catch (Exception e) {
            // ignore.
        }
    }
 
    /**
     * An argument of another type throws ClassCastException here, outside forward's try.
     */
    public void invoke(Object value) {
        forward((ReceivedEvent)value);
    }
}
