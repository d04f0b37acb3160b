/*
 * StreamEndpoint.accept(ServerContext) runs the job. The accept callback gets an AcceptSuccess
 * carrying the new connection, and the state callback gets the final event with the tag and the
 * job's values. Either callback may be null, and only the constructor sets the tag.
 */
package codec.binary;

/**
 * An accept job: a caller tag, the callback for an accepted connection, the callback for the end
 * of the accept, and a data callback kept for the caller.
 */
public class ServerContext extends AttributeMap {
    private Object tag;
    private Callback2 acceptCallback;
    private Callback2 dataCallback;
    private Callback2 stateCallback;

    public Object getTag() { return tag; }
    public Callback2 getAcceptCallback() { return acceptCallback; }
    public Callback2 getStateCallback() { return stateCallback; }

    public void setAcceptCallback(Callback2 value) {
        this.acceptCallback = value;
    }

    public void setDataCallback(Callback2 value) {
        this.dataCallback = value;
    }

    public void setStateCallback(Callback2 value) {
        this.stateCallback = value;
    }

    public ServerContext(Object tag) {
        this.tag = tag;
    }
}
