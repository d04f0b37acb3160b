package app.model;

import app.json.ResultArgs;

/**
 * Result arguments that carry one flagged state.
 */
public class FlagResult extends ResultArgs {
	boolean flagged;
	
	public boolean isFlagged() {
		return this.flagged;
	}
}
