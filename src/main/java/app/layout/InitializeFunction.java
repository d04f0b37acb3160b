/*
 * An FRE function that parses its first argument as a capture configuration string and hands it to
 * the owning context's audio capture initializer.
 */
package app.layout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import codec.binary.Log;
import net.oblerex.FreConverter;

class InitializeFunction implements FREFunction {
	final AdobeAudioContext owner;
	
	InitializeFunction(AdobeAudioContext owner) {
		this.owner = owner;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			owner.audioCapture.initialize(CaptureConfig.parse(FreConverter.fromFreString(args[0])));
		} catch (Exception e) {
			// Any exception is logged and swallowed, including one from a missing first argument,
			// and the caller always receives null.
			Log.errorWithCause("Could not call AndroidAudioCaptureProvider.initializeInternal.", e);
		}
		return null;
	}
}
