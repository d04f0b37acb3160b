/*
 * process casts the instance to AudioFormatSpec, so any other type throws, then hands it with the
 * property map to MessageCodec.write.
 */
package app.layout;

import java.util.HashMap;

import codec.binary.ParamHandler;

/**
 * Writes an AudioFormatSpec's properties for formatClock.
 */
final class ClockWriter extends ParamHandler {
	@Override
	public void process(Object instance, HashMap source) {
		MessageCodec.write((AudioFormatSpec)instance, source);
	}
}
