package app.layout;

import codec.binary.ObjectFactory;

/**
 * Supplies a new CaptureConfig for each parseDevice call. It returns null if construction throws.
 */
final class DeviceFactory extends ObjectFactory {
	
	public CaptureConfig create() {
		try {
			return MessageCodec.newDeviceMessage();
		}
		catch (final Exception ignored) {
			return null;
		}
	}
	
	@Override
	public Object getContentBytes() {
		return this.create();
	}
	
}
