/*
 * Forwards AudioHolder callbacks to onVideoResumedHandler; MediaTrack attaches this handler as the
 * stop listener of each video sink. Exceptions thrown by the track are caught and discarded.
 */
package app.layout;

import codec.binary.Callback2;

class VideoResumeHandler extends Callback2 {

	VideoResumeHandler(final MediaTrack owner, final MediaTrack track) {
		this.owner = owner;
		this.track = track;
	}
	
	final MediaTrack owner;
	
	@Override
	public void invoke(Object parameter) {
		onVideoResumed((AudioHolder)parameter);
	}
	
	final MediaTrack  track;
	
	public void onVideoResumed(AudioHolder args) {
	    
		try { 
			
			this.track.onVideoResumedHandler(args);
	    	
		}
		catch (java.lang.Exception ex) {
	    	
	    }
	}



	
}
