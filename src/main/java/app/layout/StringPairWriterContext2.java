package app.layout;

import codec.binary.Listener;

final class StringPairWriterContext2 extends Listener<DataChannelInfo> {

	/**
	 * Exceptions from MessageCodec end here, so a failed pair write reports nothing.
	 */
	@Override
	public void write(DataChannelInfo writer, String key, String value) {
		try {
			MessageCodec.writeContextPair(writer, key, value);
		} catch (Exception e) {
		}
	}

}
