/*
 * Adapts a track's start callback: invoke casts its parameter to VideoSource and passes it to the
 * track's onVideoStartedHandler. Any Exception that handler throws is caught and dropped.
 */
package app.layout;

import codec.binary.Callback2;

class VideoStartedHandler extends Callback2 {

	VideoStartedHandler(final MediaTrack owner, final MediaTrack track) {
		this.owner = owner;
		this.track = track;
	}
	
	final MediaTrack owner;
	
	@Override
	public void invoke(Object parameter) {
		onVideoStarted((VideoSource)parameter);
	}
	
	final MediaTrack  track;
	
	/**
	 * Any exception from the track is dropped silently. The cast in invoke is outside this guard.
	 */
	public void onVideoStarted(VideoSource args) {
	    
		try { 
			
			this.track.onVideoStartedHandler(args);
	    	
		}
		catch (java.lang.Exception ex) {
	    	
	    }
	}
}
