package net.oblerex;

import codec.binary.JsonReader;
import codec.binary.LongFormatter;

/**

 * Represents a long attribute.

 *

 */

public class LongAttribute extends SdpAttribute {

	

	/**

	 * Creates a LongAttribute instance from a string.

	 * @param value

	 */

	public static LongAttribute fromString(String value)

	{

		LongAttribute attribute = new LongAttribute();

		attribute.setValue((JsonReader.parseLong(value)));

		return attribute;

	}

			

	private long value;

	/**

	 * Gets value.

	 * @return

	 */

	public long getValue() {

		return value;

	}



	/** 

	 * Gets attribute string.

	 * @return

	 */

	@Override

	String attributeValue()

	{

		return LongFormatter.format(getValue());

	}

	

	/** 

	 * Creates a new LongAttribute instance.

	 */

	private LongAttribute() {
		
	}


	/** 

	 * Initializes a new instance of the LongAttribute object.

	 * @param value

	 */

	public LongAttribute(final long value)

	{

		setValue(value);

	}

	

	/**

	 * Sets value.

	 * @param value

	 */

	private void setValue(long value) {

		this.value = value;

	}

}
