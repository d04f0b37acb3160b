package app.layout;

import java.util.HashMap;

import codec.binary.ParamHandler;

/**
 * Exceptions from MessageCodec end here, so a failed write reports nothing to the caller.
 */
final class MapWriterContext extends ParamHandler<DataChannelInfo> {

	@Override
	public void write(DataChannelInfo writer, HashMap value) {
		try {
			MessageCodec.writeContext(writer, value);
		} catch (Exception e) {
		}
	}

}
