/*
 * Failure record for a connect attempt that copies the context's values, tag and timeout. It holds
 * the error and the retry flag twice, once in its own final fields and once through the inherited
 * setters.
 */
package codec.binary;

class ConnectFailure extends ConnectFailBase {
    final ConnectContext context;
    final StreamEndpoint engine;
    final Exception error;
    final boolean retryable;
    final StreamEndpoint owner;

    ConnectFailure(StreamEndpoint owner, ConnectContext context, StreamEndpoint engine, Exception error, boolean retryable) {
        this.owner = owner; this.context = context; this.engine = engine;
        this.error = error; this.retryable = retryable;
        this.setValues(context.copyValues());
        this.setEndpoint(engine);
        this.setTag(context.getTag());
        this.setTimeout(context.getTimeout());
        this.setError(error);
        this.setRetryable(retryable);
    }
}
