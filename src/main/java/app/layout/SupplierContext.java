package app.layout;

import codec.binary.ObjectFactory;

final class SupplierContext extends ObjectFactory<DataChannelInfo> {

	/**
	 * Returns null when MessageCodec throws, so callers must handle null.
	 */
	@Override
	public DataChannelInfo getEncoded() {
		try {
			return MessageCodec.newTrackMessage();
		} catch (Exception e) {
			return null;
		}
	}

}
