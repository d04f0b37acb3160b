/*
 * Collects the four outcome events of a join's bind and subscribe steps. Each setter only stores
 * its event, and bind success is judged by whether a success event was stored, not by the absence
 * of a failure.
 */
package app.model;

import app.json.BindFailureEvent;
import app.json.BindSuccessEvent;
import app.json.JoinFailedEvent;
import app.json.JoinSucceededEvent;

/**
 * The outcomes of the two halves of one join (bind, then subscribe), kept on the join args
 * between their callbacks.
 */
class JoinState {
	private BindSuccessEvent bindSuccess;
	private BindFailureEvent bindFailure;
	private JoinSucceededEvent subscribeSuccess;
	private JoinFailedEvent subscribeFailure;
	
	public boolean isBindSucceeded() {
		// False until setBindSuccess receives a non-null event; a stored failure never changes it,
		// and passing null clears it again.
		return this.bindSuccess != null;
	}
	
	public BindFailureEvent getBindFailure() {
		return this.bindFailure;
	}
	
	public void setBindSuccess(BindSuccessEvent value) {
		this.bindSuccess = value;
	}
	
	public void setBindFailure(BindFailureEvent value) {
		this.bindFailure = value;
	}
	
	public void setSubscribeSuccess(JoinSucceededEvent value) {
		this.subscribeSuccess = value;
	}
	
	public void setSubscribeFailure(JoinFailedEvent value) {
		this.subscribeFailure = value;
	}
}
