package app.layout;

import codec.binary.Listener;

final class StringPairWriterAudioFormatSpec extends Listener<AudioFormatSpec> {

	/**
	 * Exceptions from MessageCodec end here, so a failed pair write reports nothing.
	 */
	@Override
	public void write(AudioFormatSpec writer, String key, String value) {
		try {
			MessageCodec.writeFormatSpecPair(writer, key, value);
		} catch (Exception e) {
		}
	}

}
