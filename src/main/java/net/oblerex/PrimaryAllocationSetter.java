/*
 * Applies one key and value to a MediaDescription through SdpMessageCodec; a failing apply is
 * ignored, but a wrong target type throws.
 */
package net.oblerex;

import codec.binary.Listener;

final class PrimaryAllocationSetter extends Listener
{
	public void apply(MediaDescription message, String key, String value)
	{
		try
		{
			SdpMessageCodec.applyMediaDescriptionField(message, key, value);
		}
		catch(Exception ex)
		{
		}
	}
	
	@Override
	public void onEvent(Object target, String key, String value)
	{
		apply((MediaDescription)target, key, value);
	}
}
