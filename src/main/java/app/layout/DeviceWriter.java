/*
 * process casts the instance to CaptureConfig, so any other type throws, then hands it with the
 * property map to MessageCodec.write.
 */
package app.layout;

import java.util.HashMap;

import codec.binary.ParamHandler;

/**
 * Writes a CaptureConfig's properties for formatDevice.
 */
final class DeviceWriter extends ParamHandler {
	@Override
	public void process(Object instance, HashMap source) {
		MessageCodec.write((CaptureConfig)instance, source);
	}
}
