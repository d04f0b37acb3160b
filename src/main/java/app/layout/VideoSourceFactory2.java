package app.layout;

import codec.binary.ObjectFactory;

/**
 * Supplies a new StreamEvent for each parseVideoSource call. It returns null on failure.
 */
final class VideoSourceFactory2 extends ObjectFactory {
	
	public StreamEvent create() {
		try {
			return MessageCodec.newVideoMessage();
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
