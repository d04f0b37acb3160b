/*
 * Completion record built from a SendTask. It copies the task's values, tag and body, and stores
 * the task's timeout in the inherited count field.
 */
package codec.binary;

class RequestDone extends ByteSpan {
    final SendTask request;
    final StreamEndpoint engine;
    final StreamEndpoint owner;

    RequestDone(StreamEndpoint owner, SendTask request, StreamEndpoint engine) {
        this.owner = owner;
        this.request = request;
        this.engine = engine;
        this.setValues(request.copyValues());
        this.setEndpoint(engine);
        this.setTag(request.getTag());
        this.setBytes(request.getBody());
        this.setCount(request.getTimeout());
        }
}
