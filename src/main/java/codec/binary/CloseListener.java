/*
 * Adapts close events to Callback2: invoke casts its argument to ErrorNotice and forwards it to
 * the client, swallowing any exception the client throws.
 */
package codec.binary;

class CloseListener extends Callback2 {
    final DefaultWsClient client;
    final DefaultWsClient outer;
    CloseListener(DefaultWsClient outer, DefaultWsClient client)
    {
        this.outer = outer;
        this.client = client;
    }
    public void onClose(ErrorNotice j)
    {
        try { this.client.onClose(j); }
        catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object v) {
        onClose((ErrorNotice) v);
    }
}
