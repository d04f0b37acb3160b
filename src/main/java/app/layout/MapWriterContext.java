package app.layout;

import java.util.HashMap;

import codec.binary.ParamHandler;

/**
 * Exceptions from MessageCodec end here, so a failed write reports nothing to the caller.
 */
final class MapWriterContext extends ParamHandler<Context2> {

	@Override
	public void write(Context2 writer, HashMap value) {
		try {
			MessageCodec.writeContext(writer, value);
		} catch (Exception e) {
		}
	}

}
