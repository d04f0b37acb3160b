package app.layout;

import codec.binary.ObjectFactory;

/**
 * Supplies a new ByteMatcher for each parseStream call. It returns null on failure.
 */
final class StreamFactory extends ObjectFactory {
	
	public ByteMatcher create() {
		try {
			return MessageCodec.newDataMessage();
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
