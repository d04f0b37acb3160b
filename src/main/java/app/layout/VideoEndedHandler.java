/*
 * Forwards CaptureHolder callbacks, registered on a video source's start-listener slot, to
 * onVideoEndedHandler, which releases the track; any Exception raised there is caught and dropped.
 */
package app.layout;

import codec.binary.Callback2;

class VideoEndedHandler extends Callback2 {

	VideoEndedHandler(final MediaTrack owner, final MediaTrack track) {
		this.owner = owner;
		this.track = track;
	}
	
	final MediaTrack owner;
	
	@Override
	public void invoke(Object parameter) {
		onVideoEnded((CaptureHolder)parameter);
	}
	
	final MediaTrack  track;
	
	public void onVideoEnded(CaptureHolder args) {
	    
		try { 
			
			this.track.onVideoEndedHandler(args);
	    	
		}
		catch (java.lang.Exception ex) {
	    	
	    }
	}



	
}
