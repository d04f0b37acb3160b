/*
 * Describes one datagram receive. The state is fixed at construction, and three callbacks are
 * stored through setters whose names differ from the fields they fill.
 */
package codec.binary;

/**
 * A datagram receive job: a caller state and the callbacks for a received frame (success), an
 * error (failure) and the end of the receive (complete).
 */
public class IncomingFrame extends AttributeMap {
    private Object state;
    private Object context;
    private Callback2 onSuccess;
    private Callback2 onFailure;
    private Callback2 onComplete;

    public Object getState() { return state; }
    public Object getContext() { return context; }
    public Callback2 getOnSuccess() { return onSuccess; }
    public Callback2 getOnFailure() { return onFailure; }
    public Callback2 getOnComplete() { return onComplete; }
    /**
     * getMessageId and getSessionId only read back the state and context slots.
     */
    public Object getMessageId() { return getState(); }
    public Object getSessionId() { return getContext(); }

    /**
     * setOnFrame fills onSuccess, setOnAck fills onFailure and setOnClose fills onComplete, and
     * the getters read them back under the field names.
     */
    public void setOnFrame(Callback2 value) {
        this.onSuccess = value;
    }

    public void setOnAck(Callback2 value) {
        this.onFailure = value;
    }

    public void setOnClose(Callback2 value) {
        this.onComplete = value;
    }

    public IncomingFrame(Object state) {
        this.state = state;
    }
}
