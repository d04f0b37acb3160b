/*
 * Feeds captured audio to the owning AdobeAudioContext. Each frame is muted when capture is paused
 * and then run through the owner's encoder. Any resulting packets are queued on the owner before a
 * raiseFrames status event reports their count to the FRE context.
 */
package app.layout;

import android.content.Context;

import codec.binary.Log;

import com.adobe.fre.FREContext;

class NativeAudioListener extends AndroidAudioCapturer {
	final AdobeAudioContext owner;
	final FREContext freContext;
	NativeAudioListener(AdobeAudioContext owner, Context context, FREContext freContext) {
		super(context);
		this.owner = owner;
		this.freContext = freContext;
	}
	
	@Override
	public void process(AudioFrame frame, String[] tags) {
		if(owner.audioCapture.isPaused()) {
			frame.mute();
		}
		byte[][] encoded = null;
		try {
			encoded = owner.encoder.frameAudio(frame);
		} catch(Exception e) {
			Log.error("Could not encode audio frame from Adobe native audio capture.", e);
		}
		if(encoded != null && encoded.length != 0) {
			owner.queueFrames(encoded);
			freContext.dispatchStatusEventAsync("raiseFrames", Integer.toString(encoded.length));
		}
	}
}
