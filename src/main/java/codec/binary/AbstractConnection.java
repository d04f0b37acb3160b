package codec.binary;

/**
 * Base class for a connection.
 */
public abstract class AbstractConnection extends AttributeMap {

	/**
	 * Subclasses supply sizing, opening, state checks, sending and reply handling. isOpen and
	 * isClosed are declared separately, and nothing here makes one the negation of the other.
	 */
	protected AbstractConnection() {
	}

	/**
	 * Configures the connection.
	 * @param options The connection options.
	 */
	public abstract void configure(ConnectionOptions options);
	
	
	/**
	 * Gets the connection size.
	 * @return The connection size.
	 */
    public abstract int size();
    
    
	/**
	 * Opens the connection.
	 */
    public abstract void open();
    
    
	/**
	 * Checks whether the connection is open.
	 * @return A value that indicates whether the connection is open.
	 */
    public abstract boolean isOpen();
    
    
	/**
	 * Checks whether the connection is closed.
	 * @return A value that indicates whether the connection is closed.
	 */
    public abstract boolean isClosed();
    
    
    /**
     * Sends using the given options.
     * @param options The send options.
     */
    public abstract void send(ConnectOptions options);
    
    
	/**
	 * Handles a reply.
	 * @param reply The reply to handle.
	 */
    public abstract void handle(TextReply reply);
    
}
