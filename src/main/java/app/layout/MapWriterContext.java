/*
 * Casts the writer to DataChannelInfo and writes the map into it through MessageCodec, discarding
 * any exception.
 */
package app.layout;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class MapWriterContext extends ParamHandler {

	@Override
	public void process(Object writer, HashMap value) {
		try {
			MessageCodec.write((DataChannelInfo)writer, value);
		} catch (Exception e) {
		}
	}

}
