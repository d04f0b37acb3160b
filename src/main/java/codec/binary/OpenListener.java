/*
 * Adapts open events to Callback2: invoke casts its argument to ErrorResult and forwards it to the
 * client, swallowing any exception thrown.
 */
package codec.binary;

class OpenListener extends Callback2 {
    final DefaultWsClient client;
    final DefaultWsClient outer;
    OpenListener(DefaultWsClient outer, DefaultWsClient client)
    {
        this.outer = outer;
        this.client = client;
    }
    public void onOpen(ErrorResult c)
    {
        try { this.client.onOpen(c); }
        catch (Exception ex) {}
    }

    @Override
    public void invoke(Object v) {
        onOpen((ErrorResult) v);
    }
}
