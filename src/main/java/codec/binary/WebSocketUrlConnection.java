package codec.binary;

import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 * Provides a URL connection that has extended properties.
 */
public class WebSocketUrlConnection extends URLConnection {

	public WebSocketUrlConnection() {
		// Starts with no URL; setUri supplies it later.
		this(null);
	}
	
	/**
	 * Does nothing, so no connection is opened here.
	 */
	@Override
	public void connect() {
		  // noop.
	}
	
	
	/**
	 * Sets the URI.
	 * @param uri The URI.
	 */
	public void setUri(URI uri) {
		
		// A null URI, or one that cannot become a URL, leaves the previous url unchanged, and the
		// exception is swallowed.
		try {
		
			this.url = uri.toURL();
			
		} catch (Exception e) {}
		
	}
	
	
	/**
	 * Gets the headers.
	 * @return The headers.
	 */
    public HashMap getHeaders() {
    	return this.headers;
    }
    
    
	/**
	 * Sets the body text.
	 * @param value The body text.
	 */
	public void setBody(String value) {
		this.body = value;
	}
    
	
	/**
	 * Gets the body text.
	 * @return The body text.
	 */
	public String getBody() {
		return this.body;
	}
	
    private HashMap headers;
    private String body;
    
    
    protected WebSocketUrlConnection(URL url) {
        super(url);
        this.headers = new HashMap();
    }

}
