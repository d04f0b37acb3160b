/*
 * Failure record built from a MessageReceiver. It copies the receiver's values, tag and timeout
 * onto a ConnectionEvent, and stores the retry flag and error both locally and through the
 * inherited setters.
 */
package codec.binary;

class WriteFailure extends ConnectionEvent {
    final MessageReceiver write;
    final StreamEndpoint engine;
    final boolean retryable;
    final Exception error;
    final StreamEndpoint owner;

    WriteFailure(StreamEndpoint owner, MessageReceiver write, StreamEndpoint engine, boolean retryable, Exception error) {
        this.owner = owner;
        this.write = write;
        this.engine = engine;
        this.retryable = retryable;
        this.error = error;
        this.setValues(write.copyValues());
        this.setEndpoint(engine);
        this.setTag(write.getTag());
        this.setTimeout(write.getTimeout());
        this.setRetryable(retryable);
        this.setError(error);
        }
}
