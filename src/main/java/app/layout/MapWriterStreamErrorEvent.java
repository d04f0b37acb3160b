/*
 * Casts the writer to StreamErrorEvent and writes the map into it through MessageCodec, discarding
 * any exception.
 */
package app.layout;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class MapWriterStreamErrorEvent extends ParamHandler {

	@Override
	public void process(Object writer, HashMap value) {
		try {
			MessageCodec.write((StreamErrorEvent)writer, value);
		} catch (Exception e) {
		}
	}

}
