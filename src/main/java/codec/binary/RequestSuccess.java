/*
 * Success record built from a SendTask. It copies the task's values, tag and body into
 * SendCompletedEvent and stores the task's timeout in the capacity field.
 */
package codec.binary;

class RequestSuccess extends SendCompletedEvent {
    final SendTask request;
    final StreamEndpoint engine;
    final StreamEndpoint owner;

    RequestSuccess(StreamEndpoint owner, SendTask request, StreamEndpoint engine) {
        this.owner = owner;
        this.request = request;
        this.engine = engine;
        this.setValues(request.copyValues());
        this.setEndpoint(engine);
        this.setTag(request.getTag());
        this.setBuffer(request.getBody());
        this.setCapacity(request.getTimeout());
        }
}
