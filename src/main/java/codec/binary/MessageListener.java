/*
 * Registered as the pong handler: invoke casts its argument to OptionsHolder and hands it to the
 * client's onMessage, swallowing any exception thrown there.
 */
package codec.binary;

class MessageListener extends Callback2 {
    final DefaultWsClient client;
    final DefaultWsClient outer;
    MessageListener(DefaultWsClient outer, DefaultWsClient client)
    {
        this.outer = outer;
        this.client = client;
    }
    public void onMessage(OptionsHolder d)
    {
        try { this.client.onMessage(d); }
        catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object v) {
        onMessage((OptionsHolder) v);
    }
}
