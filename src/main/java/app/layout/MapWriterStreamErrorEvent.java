package app.layout;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class MapWriterStreamErrorEvent extends ParamHandler<StreamErrorEvent> {

	/**
	 * Exceptions from MessageCodec end here, so a failed write reports nothing to the caller.
	 */
	@Override
	public void write(StreamErrorEvent writer, HashMap value) {
		try {
			MessageCodec.writeStreamErrorEvent(writer, value);
		} catch (Exception e) {
		}
	}

}
