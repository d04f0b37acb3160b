package app.layout;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class MapWriterByteMatcher2 extends ParamHandler<ByteMatcher> {

	/**
	 * Exceptions from MessageCodec end here, so a failed write reports nothing to the caller.
	 */
	@Override
	public void write(ByteMatcher writer, HashMap value) {
		try {
			MessageCodec.writeByteMatcher(writer, value);
		} catch (Exception e) {
		}
	}

}
