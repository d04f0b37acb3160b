/*
 * Native-extension function that returns the owner's audio capture device names as a string array
 * to the calling runtime. Any exception is logged, and null is returned instead.
 */
package app.layout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import net.oblerex.FreConverter;

class GetDeviceNamesFunction implements FREFunction {
	final AdobeAudioContext owner;

	GetDeviceNamesFunction(AdobeAudioContext owner) {
		this.owner = owner;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] argv) {
		try {
			return FreConverter.toFreStringArray(owner.audioCapture.getDeviceNames());
		} catch (Exception ex) {
			codec.binary.Log.error("Could not call AndroidAudioCaptureProvider.getDeviceNames.", ex);
		}
		return null;
	}
}
