package app.layout;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class MapWriterFrameHolder extends ParamHandler<FrameHolder> {

	/**
	 * Exceptions from MessageCodec end here, so a failed write reports nothing to the caller.
	 */
	@Override
	public void write(FrameHolder writer, HashMap value) {
		try {
			MessageCodec.writeFrameHolder(writer, value);
		} catch (Exception e) {
		}
	}

}
