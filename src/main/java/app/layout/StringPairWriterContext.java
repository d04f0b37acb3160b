package app.layout;

import codec.binary.Listener;

final class StringPairWriterContext extends Listener<Context2> {

	/**
	 * Exceptions from MessageCodec end here, so a failed pair write reports nothing.
	 */
	@Override
	public void write(Context2 writer, String key, String value) {
		try {
			MessageCodec.writeContextPair(writer, key, value);
		} catch (Exception e) {
		}
	}

}
