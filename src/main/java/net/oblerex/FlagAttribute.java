package net.oblerex;

/**
 * Represents a flag property.
 *
 */
public class FlagAttribute extends SdpAttribute
{
	public static FlagAttribute fromString(String value)
	{
		FlagAttribute attribute = new FlagAttribute();
		return attribute;
	}
	
	/**
	 * Creates new FlagAttribute instance.
	 */
	
	public FlagAttribute()
	{
	}

	@Override
	String attributeValue()
	{
		return null;
	}
}
