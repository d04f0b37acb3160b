/*
 * Forwards StartEvent callbacks, registered on an audio source's start-listener slot, to
 * onEndedHandler, which releases the whole track; exceptions from that call are caught and
 * ignored.
 */
package app.layout;

import codec.binary.Callback2;

class EndedHandler extends Callback2 {

	EndedHandler(final MediaTrack owner, final MediaTrack track) {
		this.owner = owner;
		this.track = track;
	}
	
	final MediaTrack owner;
	
	@Override
	public void invoke(Object parameter) {
		onEnded((StartEvent)parameter);
	}
	
	final MediaTrack  track;
	
	public void onEnded(StartEvent args) {
	    
		try { 
			
			this.track.onEndedHandler(args);
	    	
		}
		catch (java.lang.Exception ex) {
	    	
	    }
	}



	
}
