/*
 * Unit of outgoing work: a required byte body, success, failure and done callbacks, a caller tag
 * and a timeout. The constructors enforce only that the body is non-null. Callbacks are attached
 * afterwards through the setters or their alias methods.
 */
package codec.binary;

public class SendTask extends AttributeMap {
    private byte[] body;
    private Callback2 onSuccess;
    private Callback2 onFailure;
    private Callback2 onDone;
    private Object tag;
    private int timeout;

    public byte[] getBody() { return body; }
    public Callback2 getOnSuccess() { return onSuccess; }
    public Callback2 getOnFailure() { return onFailure; }
    public Callback2 getOnDone() { return onDone; }
    public Object getTag() { return tag; }
    public int getTimeout() { return timeout; }
    /**
     * Zero or negative values mean no timeout. The two-argument constructor passes 0, so tasks
     * built with it have none.
     */
    public boolean hasTimeout() {
        return getTimeout()>0;
    }

    public void setBody(byte[] value) {
        this.body = value;
    }

    public void setOnSuccess(Callback2 value) {
        this.onSuccess = value;
    }

    public void setOnFailure(Callback2 value) {
        this.onFailure = value;
    }

    public void setOnDone(Callback2 value) {
        this.onDone = value;
    }

    public void setTag(Object value) {
        this.tag = value;
    }

    public void setTimeout(int value) {
        this.timeout = value;
    }

    public SendTask(byte[] buffer, Object tag, int timeout) {
        try {
            // A null buffer raises a checked Exception, which rethrow passes on unchanged even
            // though the constructor declares none. No field is set in that case.
            if (buffer==null) {
                throw new Exception("buffer cannot be null.");}

            setBody(buffer);
            setTag(tag);
            setTimeout(timeout);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public SendTask(byte[] buffer, Object tag) {
        this(buffer, tag, 0);
    }

    /**
     * setSuccessHandler and setFailureHandler only delegate to setOnSuccess and setOnFailure.
     */
    public void setSuccessHandler(Callback2 value) {
        setOnSuccess(value);
    }

    public void setFailureHandler(Callback2 value) {
        setOnFailure(value);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked because of erasure, so any Throwable is thrown as is and no value
        // is ever returned.
        throw (T) thrown;
    }
}
