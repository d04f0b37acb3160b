package codec.binary;

/**
 * Provides a boolean value wrapper.
 */
public class BooleanHolder {
    
    
    /**
     * Gets the wrapped value.
     * @return The wrapped value.
     */
	public boolean getValue() {
		return this.value;
	}
	
	
    /**
     * Sets the wrapped value.
     * @param value The value to wrap.
     */
	public void setValue(boolean value) {
		this.value = value;
	}

	public boolean get() {
		return getValue();
	}

	public void set(boolean value) {
		setValue(value);
	}
	
    
    /**
     * Defaults to false when the no-argument constructor is used.
     */
    private boolean value;
    
    
    /**
     * Creates a new instance of the BooleanHolder class.
     */
    public BooleanHolder() {
        
    }
    
    
    /**
     * Creates a new instance of the BooleanHolder class.
     */
    public BooleanHolder(boolean value) {
        // Goes through setValue, so an override of it also sees the initial value.
        setValue(value);
    }
    
    
}
