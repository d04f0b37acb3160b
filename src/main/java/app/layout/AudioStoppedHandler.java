/*
 * Adapts a Callback2 to a MediaTrack. invoke casts the parameter to StopEvent and forwards it to
 * the track's onAudioStoppedHandler. The owner track is kept alongside the target track.
 */
package app.layout;

import codec.binary.Callback2;

class AudioStoppedHandler extends Callback2 {

	AudioStoppedHandler(final MediaTrack owner, final MediaTrack track) {
		this.owner = owner;
		this.track = track;
	}
	
	final MediaTrack owner;
	
	@Override
	public void invoke(Object parameter) {
		onAudioStopped((StopEvent)parameter);
	}
	
	final MediaTrack  track;
	
	/**
	 * Any exception from the track is dropped silently. The cast in invoke is outside this guard.
	 */
	public void onAudioStopped(StopEvent args) {
	    
		try { 
			
			this.track.onAudioStoppedHandler(args);
	    	
		}
		catch (java.lang.Exception ex) {
	    	
	    }
	}
}
