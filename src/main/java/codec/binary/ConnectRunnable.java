/*
 * Connects on a background thread, then reports success or failure through static StreamEndpoint
 * callbacks and closes the attempt with connectDone.
 */
package codec.binary;

class ConnectRunnable implements Runnable {
    final ConnectContext context;
    final StreamEndpoint engine;

    ConnectRunnable(StreamEndpoint engine, ConnectContext context) {
        this.engine = engine; this.context = context;
    }

    @Override
    public void run() {
        // async connect; with a timeout, only report if the timeout guard was still pending
        try {
                engine.connect(context.getHost(), context.getPort());
                // With no timeout the result is always reported. With a timeout and a null guard,
                // the result is dropped and connectDone is not called from here.
                if (context.hasTimeout()==false ||
                    (engine.guard!=null && engine.guard.cancel())) {
                    StreamEndpoint.onConnected(engine, context);
                    StreamEndpoint.connectDone(engine, context);
                }
            }
        catch (Exception ex) {
                if (context.hasTimeout()==false ||
                    (engine.guard!=null && engine.guard.cancel())) {
                    // Failures of connect, or of the success callbacks, are reported as not
                    // retryable, unlike ConnectTimeoutTask, which passes true.
                    StreamEndpoint.onConnectFailed(engine, context, new Exception("Socket connect failed.", ex), false);
                    StreamEndpoint.connectDone(engine, context);
                }
            }
    }
}
