package net.oblerex;

import codec.binary.ByteKeys;
import codec.binary.JsonReader;

/**
 * Represents a quality attribute.
 */
public class QualityAttribute extends SdpAttribute {
	
	/**
	 * Creates a QualityAttribute instance from a string.
	 * @param value
	 */
	public static QualityAttribute fromString(String value)
	{
		QualityAttribute attribute = new QualityAttribute();
		attribute.setQuality(JsonReader.parseByte(value));
		return attribute;
	}
	
	private byte quality;
	/**
	 * Gets quality.
	 * @return
	 */
	public byte getQuality() {
		return quality;
	}
	
	/**
	 * Gets attribute string.
	 * @return
	 */
	@Override
	String attributeValue() {
		return ByteKeys.format(getQuality());
	}

	/**
	 * Creates a new QualityAttribute instance.
	 */
	private QualityAttribute() {
		
	}
	/**
	 * Creates a new QualityAttribute instance.
	 * @param quality A value in the range 0 to 10.
	 */
	public QualityAttribute(final byte quality)
	{
		if (quality < 0 || quality > 10)
		{
			throw sneakyThrow(new Exception("quality must be a value in the range 0 to 10."));
		}
		setQuality(quality);
	}


	
	/**
	 * @param quality
	 */
	private void setQuality(byte quality) {
		this.quality = quality;
	}	

	/**
	 * Throws a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
