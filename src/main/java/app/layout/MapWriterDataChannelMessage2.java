package app.layout;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class MapWriterDataChannelMessage2 extends ParamHandler<DataChannelMessage2> {

	/**
	 * Exceptions from MessageCodec end here, so a failed write reports nothing to the caller.
	 */
	@Override
	public void write(DataChannelMessage2 writer, HashMap value) {
		try {
			MessageCodec.writeDataChannelMessage2(writer, value);
		} catch (Exception e) {
		}
	}

}
