package app.layout;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class MapWriterContext2 extends ParamHandler<Context2> {

	/**
	 * Exceptions from MessageCodec end here, so a failed write reports nothing to the caller.
	 */
	@Override
	public void write(Context2 writer, HashMap value) {
		try {
			MessageCodec.writeContext(writer, value);
		} catch (Exception e) {
		}
	}

}
