/*
 * Casts the writer to FrameHolder and writes the map into it through MessageCodec, discarding any
 * exception.
 */
package app.layout;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class MapWriterFrameHolder extends ParamHandler {

	@Override
	public void process(Object writer, HashMap value) {
		try {
			MessageCodec.write((FrameHolder)writer, value);
		} catch (Exception e) {
		}
	}

}
