/*
 * A callback that casts each value to SendCompletedEvent and passes it to
 * ClientSocket.dispatchSendCompleted for the client socket, discarding any exception the dispatch
 * throws.
 */
package codec.binary;

class SendCompletedForwarder extends Callback2 {
    final ClientSocket client;
    final ClientSocket owner;
 
    SendCompletedForwarder(ClientSocket owner, ClientSocket client) {
        super();
        this.owner = owner;
        this.client = client;
    }
 
    public void forward(SendCompletedEvent data) {
        try {
            ClientSocket.dispatchSendCompleted(client, data);
        } catch (Exception e) {
            // ignore.
        }
    }
 
    /**
     * An argument of another type throws ClassCastException here, outside forward's try.
     */
    public void invoke(Object value) {
        forward((SendCompletedEvent)value);
    }
}
