/*
 * A callback that casts each value to SendFailedEvent and passes it to
 * ClientSocket.dispatchSendFailed for the client socket, discarding any exception the dispatch
 * throws.
 */
package codec.binary;

class SendFailedForwarder extends Callback2 {
    final ClientSocket client;
    final ClientSocket owner;
 
    SendFailedForwarder(ClientSocket owner, ClientSocket client) {
        super();
        this.owner = owner;
        this.client = client;
    }
 
    public void forward(SendFailedEvent data) {
        try {
            ClientSocket.dispatchSendFailed(client, data);
        } catch (Exception e) {
            // ignore.
        }
    }
 
    /**
     * An argument of another type throws ClassCastException here, outside forward's try.
     */
    public void invoke(Object value) {
        forward((SendFailedEvent)value);
    }
}
