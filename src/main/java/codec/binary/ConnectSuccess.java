/*
 * Success record for a connect attempt: it keeps the owner, context and endpoint, and copies the
 * context's values, tag and timeout into inherited fields.
 */
package codec.binary;

class ConnectSuccess extends ConnectBase {
    final ConnectContext context;
    final StreamEndpoint engine;
    final StreamEndpoint owner;

    ConnectSuccess(StreamEndpoint owner, ConnectContext context, StreamEndpoint engine) {
        this.owner = owner; this.context = context; this.engine = engine;
        this.setValues(context.copyValues());
        this.setEndpoint(engine);
        this.setTag(context.getTag());
        this.setTimeout(context.getTimeout());
    }
}
