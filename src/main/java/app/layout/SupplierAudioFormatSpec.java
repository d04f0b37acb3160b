package app.layout;

import codec.binary.ObjectFactory;

final class SupplierAudioFormatSpec extends ObjectFactory<AudioFormatSpec> {

	/**
	 * Returns null when MessageCodec throws, so callers must handle null.
	 */
	@Override
	public AudioFormatSpec getEncoded() {
		try {
			return MessageCodec.newClockMessage();
		} catch (Exception e) {
			return null;
		}
	}

}
