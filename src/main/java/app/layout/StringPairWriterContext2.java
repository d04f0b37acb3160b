/*
 * Applies one key and value string pair to the writer, cast to DataChannelInfo, through
 * MessageCodec, and discards any exception.
 */
package app.layout;

import codec.binary.Listener;

final class StringPairWriterContext2 extends Listener {

	@Override
	public void onEvent(Object writer, String key, String value) {
		try {
			MessageCodec.apply((DataChannelInfo)writer, key, value);
		} catch (Exception e) {
		}
	}

}
