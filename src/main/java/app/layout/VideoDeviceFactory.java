package app.layout;

import codec.binary.ObjectFactory;

/**
 * Supplies a new StreamErrorEvent for each parseVideoDevice call. It returns null on failure.
 */
final class VideoDeviceFactory extends ObjectFactory {
	
	public StreamErrorEvent create() {
		try {
			return MessageCodec.newBroadcastMessage();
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
