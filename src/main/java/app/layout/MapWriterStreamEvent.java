package app.layout;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class MapWriterStreamEvent extends ParamHandler<StreamEvent> {

	/**
	 * Exceptions from MessageCodec end here, so a failed write reports nothing to the caller.
	 */
	@Override
	public void write(StreamEvent writer, HashMap value) {
		try {
			MessageCodec.writeStreamEvent(writer, value);
		} catch (Exception e) {
		}
	}

}
