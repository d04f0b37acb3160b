/*
 * Casts the writer to DataChannelMessage2 and writes the map into it through MessageCodec,
 * discarding any exception.
 */
package app.layout;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class MapWriterDataChannelMessage2 extends ParamHandler {

	@Override
	public void process(Object writer, HashMap value) {
		try {
			MessageCodec.write((DataChannelMessage2)writer, value);
		} catch (Exception e) {
		}
	}

}
