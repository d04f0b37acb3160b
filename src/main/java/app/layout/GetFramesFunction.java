/*
 * Reads the count from args[0], takes that many frames from the owner and converts them through
 * FreConverter.toFreBytesArray.
 */
package app.layout;

import codec.binary.Log;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import net.oblerex.FreConverter;

/**
 * Hands the host the encoded frames queued since its last call: args[0] is the count that the
 * "raiseFrames" event announced. On failure it logs and returns null.
 */
class GetFramesFunction implements FREFunction {
	final AdobeAudioContext owner;

	GetFramesFunction(AdobeAudioContext owner) {
		this.owner = owner;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// A missing args[0] or a failed conversion also lands in the catch, so the host gets null
		// rather than an error.
		try {
			return FreConverter.toFreBytesArray(owner.dequeueFrames(args[0].getAsInt()));
		} catch (Exception ex) {
			Log.error("Could not call AndroidAudioCaptureProvider.getFrames.", ex);
		}
		return null;
	}
}
