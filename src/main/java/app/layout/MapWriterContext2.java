package app.layout;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class MapWriterContext2 extends ParamHandler<DataChannelInfo> {

	/**
	 * Exceptions from MessageCodec end here, so a failed write reports nothing to the caller.
	 */
	@Override
	public void write(DataChannelInfo writer, HashMap value) {
		try {
			MessageCodec.writeContext(writer, value);
		} catch (Exception e) {
		}
	}

}
