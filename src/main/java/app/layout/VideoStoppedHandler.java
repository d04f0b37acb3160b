/*
 * Adapts a track's stop callback: invoke casts its parameter to CaptureHolder, the type
 * VideoSource.resume sends, and passes it to onVideoStoppedHandler. Any Exception it throws is
 * dropped.
 */
package app.layout;

import codec.binary.Callback2;

class VideoStoppedHandler extends Callback2 {

	VideoStoppedHandler(final MediaTrack owner, final MediaTrack track) {
		this.owner = owner;
		this.track = track;
	}
	
	final MediaTrack owner;
	
	@Override
	public void invoke(Object parameter) {
		onVideoStopped((CaptureHolder)parameter);
	}
	
	final MediaTrack  track;
	
	/**
	 * Any exception from the track is dropped silently. The cast in invoke is outside this guard.
	 */
	public void onVideoStopped(CaptureHolder args) {
	    
		try { 
			
			this.track.onVideoStoppedHandler(args);
	    	
		}
		catch (java.lang.Exception ex) {
	    	
	    }
	}
}
