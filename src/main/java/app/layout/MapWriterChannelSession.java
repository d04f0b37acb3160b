package app.layout;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class MapWriterChannelSession extends ParamHandler<ChannelSession> {

	/**
	 * Exceptions from MessageCodec end here, so a failed write reports nothing to the caller.
	 */
	@Override
	public void write(ChannelSession writer, HashMap value) {
		try {
			MessageCodec.writeChannelSession(writer, value);
		} catch (Exception e) {
		}
	}

}
