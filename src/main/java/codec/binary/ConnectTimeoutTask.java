/*
 * Callback run when a connect attempt runs out of time. It ignores its argument, reports a
 * retryable timeout failure for the owner and context, then ends the attempt with connectDone.
 */
package codec.binary;

class ConnectTimeoutTask extends Callback2 {
    final ConnectContext context;
    final StreamEndpoint owner;

    ConnectTimeoutTask(StreamEndpoint owner, ConnectContext context) {
        this.owner = owner; this.context = context;
    }

    @Override
    public void invoke(Object args) {
        StreamEndpoint.onConnectFailed(owner, context, new Exception("Socket connect timed out."), true);
        StreamEndpoint.connectDone(owner, context);
    }
}
