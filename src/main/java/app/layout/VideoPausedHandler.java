/*
 * Adapts a track's pause callback: invoke casts its parameter to VideoSink and passes it to the
 * track's onVideoPausedHandler. Any Exception that handler throws is caught and dropped.
 */
package app.layout;

import codec.binary.Callback2;

class VideoPausedHandler extends Callback2 {

	VideoPausedHandler(final MediaTrack owner, final MediaTrack track) {
		this.owner = owner;
		this.track = track;
	}
	
	final MediaTrack owner;
	
	@Override
	public void invoke(Object parameter) {
		onVideoPaused((VideoSink)parameter);
	}
	
	final MediaTrack  track;
	
	/**
	 * Any exception from the track is dropped silently. The cast in invoke is outside this guard.
	 */
	public void onVideoPaused(VideoSink args) {
	    
		try { 
			
			this.track.onVideoPausedHandler(args);
	    	
		}
		catch (java.lang.Exception ex) {
	    	
	    }
	}
}
