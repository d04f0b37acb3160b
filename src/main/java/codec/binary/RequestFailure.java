/*
 * Failure record built from a SendTask that copies the task's values, tag and body. It keeps the
 * retry flag and the error in its own final fields and in SendFailedEvent's properties.
 */
package codec.binary;

class RequestFailure extends SendFailedEvent {
    final SendTask request;
    final StreamEndpoint engine;
    final boolean retryable;
    final Exception error2;
    final StreamEndpoint owner;

    RequestFailure(StreamEndpoint owner, SendTask request, StreamEndpoint engine, boolean retryable, Exception error) {
        this.owner = owner;
        this.request = request;
        this.engine = engine;
        this.retryable = retryable;
        this.error2 = error;
        this.setValues(request.copyValues());
        this.setEndpoint(engine);
        this.setTag(request.getTag());
        this.setData(request.getBody());
        // The task's timeout goes into the status field, and the retry flag goes into the complete
        // flag.
        this.setStatus(request.getTimeout());
        this.setComplete(retryable);
        this.setError(error);
        }
}
