package app.layout;

import codec.binary.ObjectFactory;

final class SupplierContext extends ObjectFactory<Context2> {

	/**
	 * Returns null when MessageCodec throws, so callers must handle null.
	 */
	@Override
	public Context2 getEncoded() {
		try {
			return MessageCodec.newTrackMessage();
		} catch (Exception e) {
			return null;
		}
	}

}
