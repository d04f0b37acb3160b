/*
 * Collects the four outcome events of a leave's unsubscribe and unbind steps. Each setter only
 * stores its event. Unsubscribe success is judged by whether a success event was stored, and both
 * unsubscribe events can be read back.
 */
package app.model;

import app.json.UnbindFailureEvent;
import app.json.UnbindSuccessEvent;
import app.json.UnsubscribeFailureEvent;
import app.json.UnsubscribeSuccessEvent;

/**
 * The outcomes of the two halves of one leave (unsubscribe, then unbind), kept on the leave args
 * between their callbacks.
 */
class TaggedEntryState {
	private UnsubscribeSuccessEvent unsubscribeSuccess;
	private UnsubscribeFailureEvent unsubscribeFailure;
	private UnbindSuccessEvent unbindSuccess;
	private UnbindFailureEvent unbindFailure;
	
	public boolean isUnsubscribeSucceeded() {
		// False until setUnsubscribeSuccess receives a non-null event; a stored failure does not
		// affect it.
		return this.unsubscribeSuccess != null;
	}
	
	public UnsubscribeSuccessEvent getUnsubscribeSuccess() {
		return this.unsubscribeSuccess;
	}
	
	public UnsubscribeFailureEvent getUnsubscribeFailure() {
		return this.unsubscribeFailure;
	}
	
	public void setUnsubscribeSuccess(UnsubscribeSuccessEvent value) {
		this.unsubscribeSuccess = value;
	}
	
	public void setUnsubscribeFailure(UnsubscribeFailureEvent value) {
		this.unsubscribeFailure = value;
	}
	
	public void setUnbindSuccess(UnbindSuccessEvent value) {
		this.unbindSuccess = value;
	}
	
	public void setUnbindFailure(UnbindFailureEvent value) {
		this.unbindFailure = value;
	}
}
