/*
 * Forwards VideoFrameArgs callbacks from a video source to onVideoFrameHandler. The cast runs
 * before the try, and any Exception from frame processing is swallowed.
 */
package app.layout;

import codec.binary.Callback2;

class VideoFrameHandler extends Callback2 {

	VideoFrameHandler(final MediaTrack owner, final MediaTrack track) {
		this.owner = owner;
		this.track = track;
	}
	
	final MediaTrack owner;
	
	@Override
	public void invoke(Object parameter) {
		onVideoFrame((VideoFrameArgs)parameter);
	}
	
	final MediaTrack  track;
	
	public void onVideoFrame(VideoFrameArgs frame) {
	    
		try { 
			
			this.track.onVideoFrameHandler(frame);
	    	
		}
		catch (java.lang.Exception ex) {
	    	
	    }
	}


	
}
