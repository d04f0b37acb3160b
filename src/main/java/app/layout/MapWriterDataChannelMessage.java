package app.layout;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class MapWriterDataChannelMessage extends ParamHandler<DataChannelMessage> {

	/**
	 * Exceptions from MessageCodec end here, so a failed write reports nothing to the caller.
	 */
	@Override
	public void write(DataChannelMessage writer, HashMap value) {
		try {
			MessageCodec.writeDataChannelMessage(writer, value);
		} catch (Exception e) {
		}
	}

}
