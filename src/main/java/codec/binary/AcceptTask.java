/*
 * Runs one accept on a background thread and reports the outcome through static StreamEndpoint
 * callbacks.
 */
package codec.binary;

class AcceptTask implements Runnable {
    final ServerContext context;
    final StreamEndpoint engine;

    AcceptTask(StreamEndpoint engine, ServerContext context) {
        this.engine = engine; this.context = context;
    }

    @Override
    public void run() {
        // async accept
        try {
                StreamEndpoint client = engine.accept();
                StreamEndpoint.onAccept(engine, context, client);
                // acceptDone follows both the success report and the failure report, so the accept
                // is closed off on either path.
                StreamEndpoint.acceptDone(engine, context);
            }
        catch (Exception ex) {
                // Any exception, from accept itself or from the success callbacks, is wrapped with
                // a fixed message and reported as a failure.
                StreamEndpoint.onAcceptFailed(engine, context, new Exception("Socket accept failed.", ex));
                StreamEndpoint.acceptDone(engine, context);
            }
    }
}
