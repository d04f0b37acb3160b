/*
 * Forwards ResumeEvent callbacks to onAudioStartedHandler; MediaTrack registers this handler
 * through an audio source's addPauseListener. The cast in invoke can throw, while exceptions from
 * the track are swallowed.
 */
package app.layout;

import codec.binary.Callback2;

class AudioStartedHandler extends Callback2 {

	AudioStartedHandler(final MediaTrack owner, final MediaTrack track) {
		this.owner = owner;
		this.track = track;
	}
	
	final MediaTrack owner;
	
	@Override
	public void invoke(Object parameter) {
		onAudioStarted((ResumeEvent)parameter);
	}
	
	final MediaTrack  track;
	
	public void onAudioStarted(ResumeEvent args) {
	    
		try { 
			
			this.track.onAudioStartedHandler(args);
	    	
		}
		catch (java.lang.Exception ex) {
	    	
	    }
	}



	
}
