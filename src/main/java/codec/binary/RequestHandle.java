/*
 * Package-private pair of a ResponseHandler and a Callback2. Both are stored by plain setters and
 * stay null until set.
 */
package codec.binary;

class RequestHandle {
    private ResponseHandler request;
    private Callback2 callback;

    public ResponseHandler getRequest() { return request; }
    public Callback2 getCallback() { return callback; }

    public void setRequest(ResponseHandler value) {
        this.request = value;
    }

    public void setCallback(Callback2 value) {
        this.callback = value;
    }

    public RequestHandle() {
    }
}
