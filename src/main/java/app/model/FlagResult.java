/*
 * A Message2 subtype carrying a single flag, read through isFlagged.
 */
package app.model;

import app.json.Message2;

public class FlagResult extends Message2 {
	boolean flagged;
	
	public boolean isFlagged() {
		return this.flagged;
	}
}
