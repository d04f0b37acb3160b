/*
 * Record for a payload delivered to a MessageReceiver. The same array reference is kept in
 * payload2 and set as the inherited payload, and the inherited length is filled from the
 * receiver's timeout.
 */
package codec.binary;

class WriteSuccess extends ReceivedEvent {
    final MessageReceiver write;
    final StreamEndpoint engine;
    final byte[] payload2;
    final StreamEndpoint owner;

    WriteSuccess(StreamEndpoint owner, MessageReceiver write, StreamEndpoint engine, byte[] payload) {
        this.owner = owner;
        this.write = write;
        this.engine = engine;
        this.payload2 = payload;
        this.setValues(write.copyValues());
        this.setEndpoint(engine);
        this.setTag(write.getTag());
        this.setPayload(payload);
        this.setLength(write.getTimeout());
        }
}
