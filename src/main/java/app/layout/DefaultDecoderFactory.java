/*
 * ObjectFactory that returns a new default DataChannelCodec on each getContentBytes call, or null
 * if creating it throws.
 */
package app.layout;

import codec.binary.ObjectFactory;

final class DefaultDecoderFactory extends ObjectFactory
{
	public DataChannelCodec createDecoder()
	{
		try
		{
			return DataChannelProvider.createDefaultDecoder();
		}
		catch (Exception ignore)
		{
		}

		return null;
	}

	@Override
	public Object getContentBytes() 
	{
		return this.createDecoder();
	}

}
