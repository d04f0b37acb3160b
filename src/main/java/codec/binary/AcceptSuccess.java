/*
 * Builds the result object for a completed accept: it keeps the owner, context and endpoint, and
 * copies the context's values and tag into inherited fields.
 */
package codec.binary;

class AcceptSuccess extends AcceptBase {
    final ServerContext context;
    final StreamEndpoint engine;
    final StreamEndpoint owner;

    AcceptSuccess(StreamEndpoint owner, ServerContext context, StreamEndpoint engine) {
        this.owner = owner; this.context = context; this.engine = engine;
        this.setValues(context.copyValues());
        this.setEndpoint(engine);
        this.setTag(context.getTag());
    }
}
