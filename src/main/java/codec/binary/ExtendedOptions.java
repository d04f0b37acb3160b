/*
 * Plain getters and setters over a ConnectionOptions reference, a label and a handshake mode. No
 * constructor is declared, so all three start null.
 */
package codec.binary;

/**
 * Holds connection options together with a label and a mode.
 */
public class ExtendedOptions extends AttributeMap {	
	
	
	public void setLabel(String value) {
		this.label = value;
	}
	
	
	/**
	 * Returns the stored reference itself.
	 */
	public ConnectionOptions getOptions() {
		return options;
	}

	
	public void setOptions(ConnectionOptions value) {
		this.options = value;
	}
	
	
	public void setMode(HandshakeResult value) {
		this.mode = value;
	}
	
	
	public HandshakeResult getMode() {
		return mode;
	}
	
	
	public String getLabel() {
		return label;
	}
	
	
	private ConnectionOptions options;
	private String label;
	private HandshakeResult mode;
    
}
