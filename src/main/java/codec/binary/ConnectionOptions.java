/*
 * Plain getters and setters over three fields. The constructor sets the mode to
 * HandshakeResult.Normal and the name to Messages.defaultName, and the handler stays null until it
 * is set.
 */
package codec.binary;

/**
 * Holds a handler, a name and a mode for a connection.
 */
public class ConnectionOptions extends AttributeMap {
	
	
	public void setMode(HandshakeResult value) {
		this.mode = value;
	}
	
	
	public String getName() {
		return name;
	}

	
	public void setHandler(Callback2 value) {
		this.handler = value;
	}
	
	
	public void setName(String value) {
		this.name = value;
	}
	
	
	public HandshakeResult getMode() {
		return mode;
	}
	
	
	public Callback2 getHandler() {
		return handler;
	}
	
	
	private HandshakeResult mode;
	private String name;
	private Callback2 handler;
    
    
    public ConnectionOptions() {
		this.setMode(HandshakeResult.Normal);
		this.setName(Messages.defaultName);
	}
    
}
