package app.layout;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class MapWriterStartRequest extends ParamHandler<StartRequest> {

	/**
	 * Exceptions from MessageCodec end here, so a failed write reports nothing to the caller.
	 */
	@Override
	public void write(StartRequest writer, HashMap value) {
		try {
			MessageCodec.writeStartRequest(writer, value);
		} catch (Exception e) {
		}
	}

}
