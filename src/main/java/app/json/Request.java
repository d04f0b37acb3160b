package app.json;

import codec.binary.BooleanValue;
import codec.binary.IntValue;

public abstract class Request extends Extensible {
    private boolean active;
    private IntValue headers;
    private String url;
    private BooleanValue params;

    /**
     * Headers and params start as empty holders, so their getters return null only after a setter
     * is given null.
     */
    protected Request() {
        headers = new IntValue();
        params = new BooleanValue();
    }

    public boolean isActive() {
        return this.active;
    }

    public IntValue getHeaders() {
        return this.headers;
    }

    public String getUrl() {
        return this.url;
    }

    public BooleanValue getParams() {
        return this.params;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setHeaders(IntValue headers) {
        this.headers = headers;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(BooleanValue params) {
        this.params = params;
    }

    // The names the chat helper uses to pass the request options from its args to each request:
    // the url, the synchronous flag (params) and the timeout (headers).
    public String getStatusHandler() {
        return getUrl();
    }

    public void setStatusHandler(String url) {
        setUrl(url);
    }

    public BooleanValue getSuccessHandler() {
        return getParams();
    }

    public void setSuccessHandler(BooleanValue synchronous) {
        setParams(synchronous);
    }

    public IntValue getCloseHandler() {
        return getHeaders();
    }

    public void setCloseHandler(IntValue timeout) {
        setHeaders(timeout);
    }

    // The same options under the names the WelbeVia args use.
    public String getRequestUrl() {
        return getUrl();
    }

    public void setRequestUrl(String url) {
        setUrl(url);
    }

    public BooleanValue getSynchronous() {
        return getParams();
    }

    public void setSynchronous(BooleanValue synchronous) {
        setParams(synchronous);
    }
}
