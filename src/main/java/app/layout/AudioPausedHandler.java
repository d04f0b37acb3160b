/*
 * Adapts a Callback2 to a MediaTrack. invoke casts the parameter to AudioEvent and forwards it to
 * the track's onAudioPausedHandler. The owner track is kept alongside the target track.
 */
package app.layout;

import codec.binary.Callback2;

class AudioPausedHandler extends Callback2 {

	AudioPausedHandler(final MediaTrack owner, final MediaTrack track) {
		this.owner = owner;
		this.track = track;
	}
	
	final MediaTrack owner;
	
	@Override
	public void invoke(Object parameter) {
		onAudioPaused((AudioEvent)parameter);
	}
	
	final MediaTrack  track;
	
	/**
	 * Any exception from the track is dropped silently. The cast in invoke is outside this guard.
	 */
	public void onAudioPaused(AudioEvent args) {
	    
		try { 
			
			this.track.onAudioPausedHandler(args);
	    	
		}
		catch (java.lang.Exception ex) {
	    	
	    }
	}
}
