/*
 * Holds the settings of one HTTP exchange on top of AttributeMap: URL, method, headers, body,
 * content type, timeout, a tag and two Callback2 hooks. A new instance starts with a 15000
 * timeout, the Post method and an empty header map. The accessors at the end are aliases over the
 * same fields, so setSender and setTag, or setBinaryContent and setBody, change one value; only
 * synchronous and textContent have their own storage.
 */
package codec.binary;

import java.util.HashMap;

public class ResponseHandler extends AttributeMap{
    private HashMap headers;
	/**
	 * Stored and returned as the same array, not copied.
	 */
	private byte[] body;
    private HttpMethod method;
    private Callback2 requestBody;
    private Callback2 responseBody;
    private Object tag;
    private String url;
    private int timeout;

	public byte[] getBody() {
		return body;
	}

	public HashMap getHeaders() {
        return headers;
	}

	public HttpMethod getMethod() {
        return method;
	}

	public Callback2 getRequestBody() {
        return requestBody;
	}

	public Callback2 getResponseBody() {
        return responseBody;
	}

	public Object getTag() {
        return tag;
	}

	public String getUrl() {
        return url;
	}

	public int getTimeout() {
		return timeout;
	}
	
	public String getContentType() {
        return contentType;
	}

    /**
     * Null until setContentType is called.
     */
    private String contentType;
    
    public ResponseHandler() {
        this.setTimeout( 15000 );
        this.setMethod(HttpMethod.Post);
        headers = new HashMap();
    }

	public void setBody(byte[] body) {
		this.body = body;
	}

	public void setHeaders(HashMap headers) {
        // A null map is replaced by an empty one, so getHeaders never returns null.
        if (headers == null) this.headers = new HashMap();
        else this.headers = headers;
	}

	public void setMethod(HttpMethod method) {
        this.method = method;
	}

	public void setRequestBody(Callback2 requestBody) {
        this.requestBody = requestBody;
	}

	public void setResponseBody(Callback2 responseBody) {
        this.responseBody = responseBody;
	}

	public void setTag(Object tag) {
        this.tag = tag;
	}

	public void setUrl(String url) {
        this.url = url;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setContentType(String contentType) {
        this.contentType = contentType;
	}

    // The names the transfer code uses: the sender is the tag, the created/received hooks are the
    // request and response body callbacks, and the binary content is the body.
    private boolean synchronous;
    /**
     * Kept apart from body; setting one does not change the other.
     */
    private String textContent;

    public Object getSender() { return getTag(); }
    public void setSender(Object sender) { setTag(sender); }
    public Callback2 getOnRequestCreated() { return getRequestBody(); }
    public void setOnRequestCreated(Callback2 value) { setRequestBody(value); }
    public Callback2 getOnResponseReceived() { return getResponseBody(); }
    public void setOnResponseReceived(Callback2 value) { setResponseBody(value); }
    public boolean getSynchronous() { return synchronous; }
    public void setSynchronous(boolean value) { this.synchronous = value; }
    public String getTextContent() { return textContent; }
    public void setTextContent(String value) { this.textContent = value; }
    public byte[] getBinaryContent() { return getBody(); }
    public void setBinaryContent(byte[] value) { setBody(value); }
}
