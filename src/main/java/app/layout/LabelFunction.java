/*
 * FREFunction that returns the provider's audio-capture label wrapped in an FREObject. On any
 * exception it logs the error and returns null instead of throwing to the FRE caller.
 */
package app.layout;

import codec.binary.Log;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

class LabelFunction implements FREFunction {
	final AdobeAudioContext provider;

	LabelFunction(AdobeAudioContext provider) {
		this.provider = provider;
	}

	public FREObject call(FREContext context, FREObject[] args) {
		try {
			return FREObject.newObject(provider.audioCapture.getLabel());
		}
		catch (Exception ex) {
			Log.error("Could not call AndroidAudioCaptureProvider.getLabel.", ex);
			return null;
		}
	}
}
