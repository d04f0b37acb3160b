package app.layout;

import codec.binary.ObjectFactory;

/**
 * Supplies a new StartRequest for each parseVideo call. It returns null if construction throws.
 */
final class VideoFactory extends ObjectFactory {
	
	public StartRequest create() {
		try {
			return MessageCodec.newStreamMessage();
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
