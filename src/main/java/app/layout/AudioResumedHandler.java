/*
 * Adapts a Callback2 to a MediaTrack. invoke casts the parameter to LineEvent and forwards it to
 * the track's onAudioResumedHandler. The owner track is kept alongside the target track.
 */
package app.layout;

import codec.binary.Callback2;

class AudioResumedHandler extends Callback2 {

	AudioResumedHandler(final MediaTrack owner, final MediaTrack track) {
		this.owner = owner;
		this.track = track;
	}
	
	final MediaTrack owner;
	
	@Override
	public void invoke(Object parameter) {
		onAudioResumed((LineEvent)parameter);
	}
	
	final MediaTrack  track;
	
	/**
	 * Any exception from the track is dropped silently. The cast in invoke is outside this guard.
	 */
	public void onAudioResumed(LineEvent args) {
	    
		try { 
			
			this.track.onAudioResumedHandler(args);
	    	
		}
		catch (java.lang.Exception ex) {
	    	
	    }
	}
}
