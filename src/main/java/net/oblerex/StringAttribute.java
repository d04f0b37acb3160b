package net.oblerex;

/**
 * Represents a String attribute.
 *
 */
public class StringAttribute extends SdpAttribute {

	public static StringAttribute fromString(String value)
	{
		StringAttribute a = new StringAttribute(value);
		return a;
	}
			
	private String value;
	/**
	 * Gets value.
	 * @return
	 */
	public String getValue() {
		return value;
	}

	/** 
	 * Gets attribute string.
	 * @return
	 */
	@Override
	String attributeValue()
	{
		return getValue();
	}

	/** 
	 * Initializes a new instance of the StringAttribute object.
	 * @param value
	 */
	public StringAttribute(final String value)
	{
		setValue(value);
	}
	
	/**
	 * Sets value.
	 * @param value
	 */
	private void setValue(String value) {
		this.value = value;
	}
}
