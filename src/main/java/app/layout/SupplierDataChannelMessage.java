package app.layout;

import codec.binary.ObjectFactory;

final class SupplierDataChannelMessage extends ObjectFactory<DataChannelMessage> {

	/**
	 * Returns null when MessageCodec throws, so callers must handle null.
	 */
	@Override
	public DataChannelMessage getEncoded() {
		try {
			return MessageCodec.newChannelMessage();
		} catch (Exception e) {
			return null;
		}
	}

}
