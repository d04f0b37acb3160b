/*
 * Forwards frame callbacks to a MediaTrack. invoke casts its parameter to EncodeRequest outside
 * the try, and any Exception from onAudioFrameHandler is caught and discarded.
 */
package app.layout;

import codec.binary.Callback2;

class AudioFrameHandler extends Callback2 {

	AudioFrameHandler(final MediaTrack owner, final MediaTrack track) {
		this.owner = owner;
		this.track = track;
	}
	
	final MediaTrack owner;
	
	@Override
	public void invoke(Object parameter) {
		onAudioFrame((EncodeRequest)parameter);
	}
	
	final MediaTrack  track;
	
	public void onAudioFrame(EncodeRequest frame) {
	    
		try { 
			
			this.track.onAudioFrameHandler(frame);
	    	
		}
		catch (java.lang.Exception ex) {
	    	
	    }
	}


	
}
