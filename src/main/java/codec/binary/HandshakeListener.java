/*
 * Registered as the message handler: invoke casts its argument to RawMessage and passes it to the
 * client's onHandshakeResponse, swallowing any exception thrown there.
 */
package codec.binary;

class HandshakeListener extends Callback2 {
    final DefaultWsClient client;
    final DefaultWsClient outer;
    HandshakeListener(DefaultWsClient outer, DefaultWsClient client)
    {
        this.outer = outer;
        this.client = client;
    }
    public void onHandshakeResponse(RawMessage e)
    {
        try { this.client.onHandshakeResponse(e); }

        catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object v) {
        onHandshakeResponse((RawMessage) v);
    }
}
