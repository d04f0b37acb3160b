/*
 * Record built from a MessageReceiver. It copies the receiver's values, tag and timeout onto a
 * ReceiveRestartEvent and keeps the owner, receiver and endpoint in final fields.
 */
package codec.binary;

class WriteDone extends ReceiveRestartEvent {
    final MessageReceiver write;
    final StreamEndpoint engine;
    final StreamEndpoint owner;

    WriteDone(StreamEndpoint owner, MessageReceiver write, StreamEndpoint engine) {
        this.owner = owner;
        this.write = write;
        this.engine = engine;
        this.setValues(write.copyValues());
        this.setEndpoint(engine);
        this.setTag(write.getTag());
        this.setTimeout(write.getTimeout());
        }
}
